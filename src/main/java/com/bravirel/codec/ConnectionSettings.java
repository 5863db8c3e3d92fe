/*
 * A plain holder for what the client reports at sign-on (name, id, four version numbers and a
 * distribution code) and the host and port it signs on to. Nothing is checked or defaulted here:
 * unset strings stay null and unset numbers stay 0.
 */
package com.bravirel.codec;

/** What the client tells the server about itself, and the server it signs on to. */
public class ConnectionSettings {
  private String clientName;
  private int clientId;
  private int majorVersion;
  private int minorVersion;
  private int pointVersion;
  private int buildNumber;
  private int distributionCode;
  private String host;
  private int port;

  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public int getClientId() {
    return clientId;
  }

  public void setClientId(int clientId) {
    this.clientId = clientId;
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  public void setMajorVersion(int majorVersion) {
    this.majorVersion = majorVersion;
  }

  public int getMinorVersion() {
    return minorVersion;
  }

  public void setMinorVersion(int minorVersion) {
    this.minorVersion = minorVersion;
  }

  public int getPointVersion() {
    return pointVersion;
  }

  public void setPointVersion(int pointVersion) {
    this.pointVersion = pointVersion;
  }

  public int getBuildNumber() {
    return buildNumber;
  }

  public void setBuildNumber(int buildNumber) {
    this.buildNumber = buildNumber;
  }

  public int getDistributionCode() {
    return distributionCode;
  }

  public void setDistributionCode(int distributionCode) {
    this.distributionCode = distributionCode;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  /**
   * Host and port are set only together. A port outside 0 to 65535 is accepted here and fails only
   * when ConnectionManager builds an InetSocketAddress from it.
   */
  public void setServer(String host, int port) {
    this.host = host;
    this.port = port;
  }
}

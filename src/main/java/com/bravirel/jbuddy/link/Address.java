package com.bravirel.jbuddy.link;

/**
 * Host name and port of a peer's socket, as sent with connection requests.
 */
public class Address
{
 private final String hostName;
 private final int port;

 public Address(final String hostName, final int port)
 {
  this.hostName = hostName;
  this.port = port;
 }

 public String getHostName()
 {
  return hostName;
 }

 public int getPort()
 {
  return port;
 }

 public boolean equals(final Object o)
 {
  return (o instanceof Address) && ((Address) o).hostName.equals(hostName) && (((Address) o).port == port);
 }

 public int hashCode()
 {
  return hostName.hashCode() + port;
 }

 public String toString()
 {
  return hostName + ":" + port;
 }
}

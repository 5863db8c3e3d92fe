// Stand-in for the gateway wire layer's error notice: a numbered refusal from the in-process gateway.
package com.bravirel.protocol.gateway;

public class GatewayError {
  private final int code;
  private final String argument;

  public GatewayError(int code, String argument) {
    this.code = code;
    this.argument = argument;
  }

  public String toString() {
    return code + ":" + argument;
  }
}

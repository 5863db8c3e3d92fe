// Stand-in for a value type of the gateway wire layer; the in-process gateway sends none.
package com.bravirel.protocol.gateway;

public class GatewayObject {
}

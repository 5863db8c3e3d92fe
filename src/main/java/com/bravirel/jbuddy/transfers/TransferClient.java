/*
 * Client interface that adds a minimum and a maximum port to IJscClient.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.IJscClient;

public abstract interface TransferClient extends IJscClient {
	public abstract int getMinPort();

	public abstract int getMaxPort();
}

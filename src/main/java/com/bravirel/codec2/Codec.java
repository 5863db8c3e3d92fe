package com.bravirel.codec2;

/**
 * Encoding and decoding functionality of a codec.
 */
public interface Codec
{
	/**
	 * Transforms the input parameter.
	 *
	 * @param data A byte array of data to be encoded or decoded.
	 * @return The transformed data
	 */
	byte[] transform(byte[] data) throws Exception;

	/**
	 * Returns true if this codec produces a reversible transform output.
	 */
	boolean isReversible();

	/**
	 * Returns true if the codec is ready to use, false otherwise
	 */
	boolean isReady();

	/**
	 * @return true if codec is enabled, false otherwise.
	 */
	boolean isEnabled();

	/**
	 * @param key Optional key information to use for encoding/decoding.
	 */
	void setKey(String key);
}

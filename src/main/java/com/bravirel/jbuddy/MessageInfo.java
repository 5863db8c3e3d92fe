package com.bravirel.jbuddy;

/**
 * Message with flags, a title, a body and a priority.
 */
public interface MessageInfo extends IMessage {
	
	/**
	 * type code of this message type
	 */
	int TYPE_CODE = 1001;
	
	/**
	 * Retrieves used bit flags.
	 * @return flags
	 */
	public int getFlags();
	
	/**
	 * Sets the bit flags.
	 * @param flags
	 */
	public void setFlags(int flags);
	
	/**
	 * Retrieves the title / subject of this message.
	 * @return String
	 */
	public String getTitle();
	
	/**
	 * Sets the title / subject of this message.
	 * @param title
	 */
	public void setTitle(String title);
	
	/**
	 * Retrieves the body of this message.
	 * @return String
	 */
	public String getBody();
	
	/**
	 * Retrieves the priority.
	 * @return int
	 */
	public int getPriority();
}

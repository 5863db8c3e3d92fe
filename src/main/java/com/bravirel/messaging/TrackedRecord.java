package com.bravirel.messaging;

import java.io.Serializable;

/**
 * 追踪记录基类。
 * <ul>
 *   <li>提供基类 ID 与修改追踪</li>
 * </ul>
 */
public abstract class TrackedRecord implements Serializable {

	public final static int UNSET = -1;
	public static final String ROOT_TAG = obf("");

	protected static final long serialVersionUID = 1L;

	protected int recordId = UNSET;
	protected transient boolean modified = false;
	public static int serials;

	public TrackedRecord() {
	}

	public TrackedRecord(int recId) {

		setRecordId(recId);
	}

	/**
	 * XOR 解码常量字符串
	 */
	private static String obf(String s) {

		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 46;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * Whether the record changed since the flag was last cleared.
	 */
	public boolean isModified() {

		return modified;
	}

	/**
	 * Clear the flag
	 */
	public void clearModified() {

		modified = false;
	}

	/**
	 * Current record ID
	 */
	public int getRecordId() {

		return recordId;
	}

	/**
	 * Sets the record ID, marking the record modified when it changes.
	 * @param recId the record ID
	 */
	public void setRecordId(int recId) {

		if (serials == 0) {
			if (recordId != recId) {
				modified = true;
			}
		}
		recordId = recId;
	}
}

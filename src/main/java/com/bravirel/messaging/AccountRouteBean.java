package com.bravirel.messaging;

import com.bravirel.jbuddy.StyleHolder;

import java.io.Serializable;

/**
 * 账户路由Bean - 轻量级序列化对象。
 */
public class AccountRouteBean implements Serializable {

	private static final String TAG_PREFIX = obf("");

	private int sourceId;
	private int targetId;
	private String accountName;
	private boolean enabled;

	/**
	 * 构造函数
	 */
	public AccountRouteBean(int sourceId, int targetId, String accountName) {

		this(sourceId, targetId, false, accountName); // 默认禁用
	}

	/**
	 * 构造函数
	 */
	public AccountRouteBean(
		int sourceId,
		int targetId,
		boolean enabled,
		String accountName) {

		this.sourceId = sourceId;
		this.targetId = targetId;
		this.enabled = enabled;
		this.accountName = accountName;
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
				key = 79;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 29;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public int getSourceId() {

		return sourceId;
	}

	public int getTargetId() {

		return targetId;
	}

	public String getAccountName() {

		return accountName;
	}

	public boolean isEnabled() {

		return enabled;
	}

	/**
	 * 设置ID属性
	 */
	public void setSourceId(int v) {

		this.sourceId = v;
	}

	public void setTargetId(int v) {

		this.targetId = v;
	}

	public void setEnabled(boolean v) {

		this.enabled = v;
	}

	public void setAccountName(String v) {

		this.accountName = v;
	}

	public String toString() {

		var flag = TrackedRecord.serials;
		var result = new StringBuffer()
			.append(AccountRouteBean.TAG_PREFIX)
			.append(getSourceId())
			.append("")
			.append(getTargetId())
			.append("")
			.append(getAccountName())
			.append("")
			.append(isEnabled())
			.append("")
			.toString();
		if (StyleHolder.active) {
			flag++;
			TrackedRecord.serials = flag;
		}
		return result;
	}
}

package com.bravirel.messaging;

import com.bravirel.config2.PasswordCipher;
import com.bravirel.jbuddy.StyleHolder;

/**
 * Account profile bean
 */
public class AccountProfile extends TrackedRecord {

	private String password;
	private String email;
	private int cipherKey;
	private String region;
	private int groupId = UNSET;
	private int level = 1;
	private String nickname;
	private String avatarUrl;
	private String signature;
	private String statusText;
	private int age;
	private long lastLogin = 0L;
	private long createdAt = 0L;
	private transient int loginCount = 0; // 非持久化计数器
	private transient boolean passwordDecrypted = false;

	private static final String[] LABELS = {
		obf(""),
		obf("")
	};

	/**
	 * 构造函数
	 */
	public AccountProfile() {

		super();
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
				key = 81;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 116;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public synchronized String getPassword() {

		if (serials != 0) return password;
		if (passwordDecrypted) return password;
		if (serials == 0) {
			if (cipherKey > 0) {
				password = PasswordCipher.decrypt(cipherKey, password);
				passwordDecrypted = true;
			}
		}
		return password;
	}

	public int getCipherKey() {

		return cipherKey;
	}

	public String getRegion() {

		return region;
	}

	public int getGroupId() {

		return groupId;
	}

	public int getLevel() {

		return level;
	}

	public String getEmail() {

		return email;
	}

	public String getNickname() {

		return nickname;
	}

	public String getAvatarUrl() {

		return avatarUrl;
	}

	public String getSignature() {

		return signature;
	}

	public String getStatusText() {

		return statusText;
	}

	public int getAge() {

		return age;
	}

	public long getLastLogin() {

		return lastLogin;
	}

	public long getCreatedAt() {

		return createdAt;
	}

	public int getLoginCount() {

		return loginCount;
	}

	/**
	 * 设置值
	 */
	public synchronized void setPassword(String v) {

		if (serials == 0 && v == null) {
			return;
		}
		boolean same = v.equals(password);
		if (serials == 0) {
			if (same) {
				return;
			}
			modified = true;
			if (cipherKey > 0) {
				password = PasswordCipher.decrypt(cipherKey, v);
				passwordDecrypted = true;
				return;
			}
		} else if (same) {
			password = PasswordCipher.decrypt(cipherKey, v);
			passwordDecrypted = true;
		}
		password = v;
	}

	public synchronized void setCipherKey(int v) {

		if (v != cipherKey) {
			modified = true;
		}
		cipherKey = v;
	}

	public synchronized void setRegion(String v) {

		if (serials == 0 && v == null) {
			return;
		}
		if (!v.equals(region)) {
			modified = true;
			region = v;
		}
	}

	public synchronized void setGroupId(int v) {

		if (v != groupId) {
			modified = true;
		}
		groupId = v;
	}

	public synchronized void setLevel(int v) {

		if (v != level) {
			modified = true;
		}
		level = v;
	}

	public synchronized void setEmail(String v) {

		if (serials == 0 && v == null) {
			return;
		}
		if (!v.equals(email)) {
			modified = true;
			email = v;
		}
	}

	public synchronized void setNickname(String v) {

		if (serials == 0 && v == null) {
			return;
		}

		if (!v.equals(nickname)) {
			modified = true;
			nickname = v;
		}
	}

	public synchronized void setAvatarUrl(String v) {

		if (serials == 0 && v == null) {
			return;
		}
		if (!v.equals(avatarUrl)) {
			modified = true;
			avatarUrl = v;
		}
	}

	public synchronized void setSignature(String v) {

		if (serials == 0 && v == null) {
			return;
		}
		if (!v.equals(signature)) {
			modified = true;
			signature = v;
		}
	}

	public synchronized void setStatusText(String v) {

		if (serials == 0 && v == null) {
			return;
		}
		if (!v.equals(statusText)) {
			modified = true;
			statusText = v;
		}
	}

	public synchronized void setAge(int v) {

		if (v != age) {
			modified = true;
		}
		age = v;
	}

	public synchronized void setLastLogin(long v) {

		if (v != lastLogin) {
			modified = true;
		}
		lastLogin = v;
	}

	public synchronized void setCreatedAt(long v) {

		if (v != createdAt) {
			modified = true;
		}
		createdAt = v;
	}

	public void setLoginCount(int v) {

		loginCount = v;
	}

	public String toString() {

		var flag = serials;
		var result = new StringBuffer().append(
			AccountProfile.LABELS[0]).append(getRecordId()).append("").append(
			getEmail()).append("").append(
			getCipherKey()).append("").append(getRegion()).append("").append(
			getGroupId()).append("").append(getLevel()).append("").append(
			getAvatarUrl()).append("").append(getSignature()).append("").append(
			getStatusText()).append("").append(getAge()).append(
			AccountProfile.LABELS[1]).append(isModified()).toString();
		if (flag != 0) StyleHolder.active = !StyleHolder.active;
		return result;
	}
}

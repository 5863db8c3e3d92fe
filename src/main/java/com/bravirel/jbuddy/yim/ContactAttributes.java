/*
 * Per-contact record on top of ValueStore. It holds a kind code fixed at construction, nickname,
 * group and note strings that start empty, and integer values stored by long key. The int
 * accessors enforce the integer-only storage by routing every write through setValue, which
 * rejects anything that is not an Integer.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.config2.ValueStore;

public class ContactAttributes extends ValueStore {
    /**
     * Candidate values for kind. The constructor does not check them, so any int is accepted.
     */
    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;
    public static final int TYPE_C = 3;
    public static final int TYPE_D = 4;
    public static final int TYPE_E = 5;
    /**
     * Message text for the IllegalArgumentException thrown by setValue.
     */
    private static final String valueKey;
    private int kind;
    private String nickname = "";
    private String group = "";
    private String note = "";

    static {
        // XOR-decodes the masked error message
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        valueKey = new String(chars).intern();
    }

    public ContactAttributes(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return this.kind;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns -1 when nothing is stored under the key, so a stored -1 cannot be told apart from
     * absence.
     */
    public int getIntValue(long key) {
        Integer value = (Integer)this.getValue(key);
        Integer result = value;
        if (!FileTransfer.cancelled) {
            if (result == null) {
                return -1;
            }

            result = value;
        }

        return result;
    }

    /**
     * setKey must come first because setValue takes no key and stores under the key that is
     * currently selected.
     */
    public void setIntValue(long key, int value) {
        this.setKey(key);
        this.setValue(new Integer(value));
    }

    /**
     * Non-Integer values are refused with IllegalArgumentException. When FileTransfer.cancelled is
     * set, the Integer is stored and the exception is thrown anyway.
     */
    public void setValue(Object value) {
        if (value instanceof Integer) {
            super.setValue(value);
            if (!FileTransfer.cancelled) {
                return;
            }
        }

        throw new IllegalArgumentException(valueKey);
    }
}

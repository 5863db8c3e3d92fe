/*
 * Holds channel flags and a timeout, decoding them from tagged entries in a BitReader and writing
 * the flags back as Block2 entries built from a tag alone. The constructor maps tag 4 to
 * autoRetry, tag 6 to verbose and tag 22 to the timeout; writeTo never writes the timeout or
 * lastSyncTime.
 */
package com.bravirel.codec;

import java.io.IOException;

/**
 * Settings read from and written to tagged entries
 */
public class ChannelConfig {
    private boolean autoRetry;
    private boolean verbose;

    private long lastSyncTime;
    private boolean sendEnabled = true;
    long timeoutMillis;
    private static final String TEXT = "";

    public ChannelConfig() {
    }

    public ChannelConfig(BitReader in) throws IOException {
        autoRetry = in.contains(4);
        verbose = in.contains(6);
        // Tag 3 only matters when tag 4 is absent, since autoRetry implies sending; writeTo
        // matches this by writing tag 3 only when it does not write tag 4.
        sendEnabled = autoRetry || in.contains(3);
        // Multiplying by 1000L uses long arithmetic, so large values do not overflow int; a stored
        // 30 becomes 30000.
        timeoutMillis = in.getInt(22) * 1000L;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
    }

    public String toString() {
        return TEXT;
    }

    public void writeTo(BitReader out) {
        // With ByteReader.verbose false, this writes tag 4 for autoRetry or else tag 3 for
        // sendEnabled, then tag 6 only if verbose is set.
        if (!ByteReader.verbose && autoRetry || sendEnabled || verbose) {
            if (!ByteReader.verbose) {
                if (autoRetry) {
                    out.add(new Block2(4));
                } else if (!ByteReader.verbose && sendEnabled) {
                    out.add(new Block2(3));
                }
                if (!verbose) {
                    return;
                }
            }
            out.add(new Block2(6));
        }
    }

}

/*
 * Collects optional payload parts through package-level setters, then write emits each present
 * part as a Block2 record tagged by a number, in a fixed order. Most parts are written only when
 * ByteReader.verbose is off. The debug pair and the trailing 74 marker use their own tests. The
 * setters do no checking, so whatever has been set before write is what gets encoded.
 */
package com.bravirel.codec;

class PayloadWriter {
    private Owner owner;
    private ConnectionSettings info;
    private String sourceName;
    private String signature;
    private String annotation;
    private byte[] rawData;
    private byte[] extraData;
    private byte[] debugData;

    private static final String description;

    static {
        char[] val = "".toCharArray();
        int cur = 0;
        // decodes the literal in place, the key cycling over five values by position
        while (cur < val.length) {
            char c = val[cur];
            int j;
            switch (cur % 5) {
                case 0:
                    j = 4;
                    break;
                case 1:
                    j = 14;
                    break;
                case 2:
                    j = 115;
                    break;
                case 3:
                    j = 30;
                    break;
                default:
                    j = 43;
            }
            val[cur] = (char)(c ^ j);
            cur++;
        }
        description = new String(val).intern();
    }

    PayloadWriter(Owner owner) {
        super();
        this.owner = owner;
    }

    public String toString() {
        return description;
    }

    void setRawData(byte[] data) {
        this.rawData = data;
    }

    void setSourceName(String value) {
        this.sourceName = value;
    }

    void setSignature(String value) {
        this.signature = value;
    }

    void setExtraData(byte[] data) {
        this.extraData = data;
    }

    void setDebugData(byte[] data) {
        this.debugData = data;
    }

    void setAnnotation(String value) {
        this.annotation = value;
    }

    void setInfo(ConnectionSettings value) {
        this.info = value;
    }

    void write(ByteWriter writer) {
        boolean verbose;
        // Read once, so every branch below sees the same setting for the whole call.
        verbose = ByteReader.verbose;
        if (!verbose) {
            if (rawData != null) {
                new Block2(6, rawData).write(writer);
            }
        }
        if (!verbose && annotation != null) {
            new Block2(1, annotation).write(writer);
        }
        if (!verbose) {
            if (extraData != null) {
                new Block2(2, extraData).write(writer);
            }
        }
        if ((verbose ? extraData : debugData) != null) {
            // Tag 37 carries debugData and is always followed by an empty tag 76 block, so the two
            // are written together or not at all.
            new Block2(37, debugData).write(writer);
            new Block2(76).write(writer);
        }
        if (!verbose) {
            if (info != null) {
                // Seven blocks come from the connection settings. The numeric ones are cast to
                // short, keeping only their low 16 bits: for example, 70000 would be written as
                // 4464.
                new Block2(3, info.getClientName()).write(writer);
                new Block2(22, (short) info.getClientId()).write(writer);
                new Block2(23, (short) info.getMajorVersion()).write(writer);
                new Block2(24, (short) info.getMinorVersion()).write(writer);
                new Block2(25, (short) info.getPointVersion()).write(writer);
                new Block2(26, (short) info.getBuildNumber()).write(writer);
                new Block2(20, info.getDistributionCode()).write(writer);
            }
        }
        if (!verbose) {
            if (signature != null) {
                new Block2(15, signature).write(writer);
            }
        }
        if (!verbose && sourceName != null) {
            new Block2(14, sourceName).write(writer);
        }
        // The field that gates the 74 marker depends on verbose: annotation when it is off,
        // signature when it is on. Even then, the marker is written only when the owner is a Sink.
        if ((verbose ? signature : annotation) != null) {
            if (owner instanceof Sink) {
                new Block2(74, (byte) 1).write(writer);
            }
        }
    }
}

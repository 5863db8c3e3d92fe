package com.bravirel.config2;

/** A downloaded update of one file, not yet installed. */
public class UpdatePackage {
    final String fileName;
    final byte[] data;

    UpdatePackage(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    /** True when the SHA-1 of the data, in hex, is the given checksum. */
    public boolean verify(String remotePath, String checksum) {
        Sha1Digest sha = new Sha1Digest();
        sha.update(data, data.length);
        byte[] digest = sha.digest();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            hex.append(Character.forDigit((digest[i] >> 4) & 15, 16)).append(Character.forDigit(digest[i] & 15, 16));
        }
        return hex.toString().equalsIgnoreCase(checksum);
    }
}

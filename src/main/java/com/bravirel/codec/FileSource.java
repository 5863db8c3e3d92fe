package com.bravirel.codec;

import java.io.File;

/**
 * A file or folder to send: the number of files in it and their total size.
 */
public class FileSource {

    public FileSource(File file) {
        add(file);
    }

    private void add(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                add(files[i]);
            }
        } else {
            totalBytes += file.length();
            totalNumFiles++;
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getTotalNumFiles() {
        return totalNumFiles;
    }

    private long totalBytes;
    private int totalNumFiles;
}

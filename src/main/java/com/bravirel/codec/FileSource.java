package com.bravirel.codec;

import java.io.File;

/** The files a transfer sends: a file, or a folder with everything under it. */
public class FileSource {
  private long totalBytes;
  private int totalNumFiles;

  public FileSource(File file) {
    add(file);
  }

  private void add(File file) {
    File[] children = file.listFiles();
    if (children == null) {
      totalBytes += file.length();
      totalNumFiles++;
      return;
    }
    for (int i = 0; i < children.length; i++) {
      add(children[i]);
    }
  }

  public long getTotalBytes() {
    return totalBytes;
  }

  public int getTotalNumFiles() {
    return totalNumFiles;
  }
}

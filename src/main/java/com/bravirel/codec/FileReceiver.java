/*
 * Downloads one file over a Channel through a fixed handshake. It sends the chunk size, expects
 * status 1, sends the token with the chunk size, and reads the name and size. If resumable is set
 * at that point, it requests data from offset 0, then writes each raw chunk to outputDir until
 * totalSize bytes have arrived. Listeners get onUpdate after the info, onChange before the data
 * and onClose after it.
 */
package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileReceiver extends Channel {
  /**
   * The default target is the filesystem root.
   */
  private File outputDir = new File(File.separator);
  private FileOutputStream output;
  private String fileName;
  private String token = "";
  private int totalSize;
  private int received;
  private int chunkSize = 100;
  private long delayMillis = 5L;
  private boolean resumable;

  private static final String[] errors = {
      new String("".toCharArray()).intern(),
      new String("".toCharArray()).intern(),
      new String("".toCharArray()).intern()
  };

  public FileReceiver() {
    super(1, false);
  }

  public void setResumable(boolean resumable) {
    this.resumable = resumable;
  }

  /**
   * Any exception from closing the file is swallowed, including the one thrown when download never
   * opened output.
   */
  public synchronized void close() {
    super.close();
    try {
      output.close();
    } catch (Exception e) {
    }
  }

  public String getFileName() {
    return this.fileName;
  }

  public int getTotalSize() {
    return this.totalSize;
  }

  public int getReceived() {
    return this.received;
  }

  public String getToken() {
    return this.token;
  }

  public File getOutputDir() {
    return this.outputDir;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setOutputDir(File outputDir) {
    // A path that is not an existing directory is ignored, and the previous directory is kept.
    if (outputDir.isDirectory()) {
      this.outputDir = outputDir;
    }
  }

  protected void download() throws IOException {
    try {
      IntPacket sizePkt = new IntPacket();
      sizePkt.value = chunkSize;
      send(sizePkt);
      // A reply of the wrong packet class raises ClassCastException, which the outer catch turns
      // into an IOException.
      if (((Type0Packet) receive()).status != 1) {
        throw new IOException(errors[1]);
      }
      Type1Packet tokenPkt = new Type1Packet();
      tokenPkt.token = token;
      tokenPkt.chunkSize = chunkSize;
      send(tokenPkt);
      Type2Packet infoPkt = (Type2Packet) receive();
      // getName drops any directory part of the sender's path, so "a/b/c.txt" is saved as c.txt
      // inside outputDir.
      fileName = (new File(infoPkt.fileName)).getName();
      totalSize = infoPkt.totalSize;
      resumable = false;
      received = 0;
      listener.onUpdate(new DownloadEvent(this));
      if (resumable) {
        Type3Packet getPkt = new Type3Packet();
        getPkt.mode = 1;
        getPkt.offset = 0;
        getPkt.chunkSize = chunkSize;
        send(getPkt);
        listener.onChange(new DownloadEvent(this));
        output = new FileOutputStream(new File(outputDir, fileName));
        try {
          while (received < totalSize) {
            Packet pkt = receive();
            if (pkt.getType() == 6) {
              byte[] data = ((RawPacket) pkt).data;
              // An oversized chunk is rejected before writing. For example, with totalSize 1000
              // and 950 received, a 100-byte chunk reaches 1050 and throws.
              if (received + data.length > totalSize) {
                throw new IOException(errors[0]);
              } else {
                output.write(data);
              }
              received += data.length;
            } else {
              handlePacket(pkt);
            }
            try {
              // Pauses delayMillis, which defaults to 5 ms, between packets. Interruptions are
              // ignored.
              Thread.sleep(delayMillis);
            } catch (Exception e) {
            }
          }
        } finally {
          output.close();
        }
        listener.onClose(new DownloadEvent(this));
      }
    } catch (ClassCastException e) {
      throw new IOException(errors[2]);
    }
    // Reached only when no exception occurred, because a thrown IOException skips this close.
    close();
  }
}

package com.bravirel.jbuddy.transfers.link.file;

import com.bravirel.jbuddy.link.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * The receiving end of a file session, made from an offer.
 */
public class IncomingFileSession extends FileSession
{
 private File targetFile;

 /**
  * @param label The label of the offer, which describes the files
  */
 public IncomingFileSession(final Context context, final String label)
 {
  super(context);
  setDescriptor(new FileDescriptor(label));
 }

 public boolean isServer()
 {
  return false;
 }

 /**
  * Where the offered file or folder is written
  */
 public void setTargetFile(final File file)
 {
  targetFile = file;
 }

 public void accept() throws IOException
 {
  open();
 }

 public void decline(final String reason) throws IOException
 {
  disconnect(reason);
 }

 protected void onOpen() throws IOException
 {
  final DataInputStream in = new DataInputStream(input);
  getDescriptor().readHeader(in);
  fireTransferStarted();
  getDescriptor().readFiles(in, targetFile, this);
  output.write(1);
  output.flush();
  fireTransferFinished();
 }
}

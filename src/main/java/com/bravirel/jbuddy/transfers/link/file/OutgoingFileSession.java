package com.bravirel.jbuddy.transfers.link.file;

import com.bravirel.config2.Config;
import com.bravirel.jbuddy.link.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The sending end of a file session: it offers the file and serves it.
 */
public class OutgoingFileSession extends FileSession
{
 public OutgoingFileSession(final Context context, final String recipient, final File file)
 {
  super(context);
  setRemoteName(Config.normalize(recipient));
  setDescriptor(new FileDescriptor(file));
 }

 public boolean isServer()
 {
  return true;
 }

 /**
  * Offer the file to the recipient
  *
  * @param description The text sent with the offer
  */
 public void invite(final String description) throws IOException
 {
  connect(description);
 }

 protected void onOpen() throws IOException
 {
  final DataOutputStream out = new DataOutputStream(output);
  getDescriptor().writeHeader(out);
  fireTransferStarted();
  getDescriptor().writeFiles(out, this);
  if (input.read() < 0)
  {
   throw new IOException("No receipt from " + getRemoteName());
  }
  fireTransferFinished();
 }
}

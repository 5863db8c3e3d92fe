/*
 * Shared base for both ends of a file session. It fixes the payload protocol, types the descriptor
 * as a FileDescriptor, and records which file is being copied and how far the copy has got.
 * FileDescriptor updates that record through progress while bytes flow, and the getters read it
 * back. Subclasses run the transfer in onOpen and bracket it with fireTransferStarted and
 * fireTransferFinished, which call the transfer listeners in the order they were added. Peer
 * events go through the inherited listener list instead.
 */
package com.bravirel.jbuddy.transfers.link.file;

import com.bravirel.io.Protocol;
import com.bravirel.jbuddy.link.Context;
import com.bravirel.jbuddy.link.Peer;
import com.bravirel.jbuddy.transfers.link.event.ListenerList;
import com.bravirel.jbuddy.transfers.link.file.event.TransferAdapter;
import com.bravirel.jbuddy.transfers.link.file.event.TransferEvent;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * A peer that moves the files of a file descriptor.
 */
public abstract class FileSession extends Peer
{
 /** The payload of file sessions; its name is their kind */
 public static final Protocol PROTOCOL = new Protocol("file");
 private final Vector transferListeners = new Vector();
 /**
  * Volatile, because the copying code writes these fields and the getters may read them from
  * another thread.
  */
 private volatile File currentFile;
 private volatile long currentFileProgress;
 private volatile long currentFileSize;

 protected FileSession(final Context context)
 {
  super(context, context.getHost().getName());
 }

 public Protocol getProtocol()
 {
  return PROTOCOL;
 }

 public String getKind()
 {
  return PROTOCOL.getName();
 }

 public FileDescriptor getDescriptor()
 {
  // The cast holds for both subclasses shown, because each constructor sets a FileDescriptor.
  return (FileDescriptor) super.getDescriptor();
 }

 public File getCurrentFile()
 {
  return currentFile;
 }

 public long getCurrentFileProgress()
 {
  return currentFileProgress;
 }

 public long getCurrentFileSize()
 {
  return currentFileSize;
 }

 void progress(final File file, final long done, final long size)
 {
  currentFile = file;
  currentFileSize = size;
  currentFileProgress = done;
 }

 /**
  * Stop the session and tell the remote end
  *
  * @param reason The text sent to the remote end
  */
 public void cancel(final String reason) throws IOException
 {
  // shutdown runs first, so listeners get the canceled event after the session has been stopped.
  shutdown(reason);
  fireCanceled(reason);
 }

 public void disconnect()
 {
  closeConnection();
 }

 public void addPeerListener(final ListenerList listener)
 {
  addListener(listener);
 }

 public void addTransferListener(final TransferAdapter listener)
 {
  transferListeners.addElement(listener);
 }

 public String getPeerName()
 {
  return getRemoteName();
 }

 protected void fireTransferStarted()
 {
  // Looping over a copy lets a listener add listeners during its callback without changing this
  // loop.
  final Object[] list = transferListeners.toArray();
  for (int i = 0; i < list.length; i++)
  {
   ((TransferAdapter) list[i]).transferStarted(new TransferEvent(this));
  }
 }

 protected void fireTransferFinished()
 {
  final Object[] list = transferListeners.toArray();
  for (int i = 0; i < list.length; i++)
  {
   ((TransferAdapter) list[i]).transferFinished(new TransferEvent(this));
  }
 }
}

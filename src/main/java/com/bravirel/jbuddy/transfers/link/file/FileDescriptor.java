package com.bravirel.jbuddy.transfers.link.file;

import com.bravirel.codec.FileSource;
import com.bravirel.jbuddy.link.Descriptor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A file or a folder offered in a file session, and the mover of its bytes.
 * On the wire: the file count and total size, then for each file its path
 * under the offered one ("" for a single file), its size and its bytes.
 */
public class FileDescriptor extends Descriptor
{
 private static final int CHUNK = 8192;
 private String fileName;
 private long totalSize;
 private int fileCount;
 /** The files to send, with their paths under the offered one */
 private final Vector files = new Vector();
 private final Vector paths = new Vector();

 /**
  * Describe a local file or folder to send
  */
 public FileDescriptor(final File file)
 {
  final FileSource source = new FileSource(file);
  fileName = file.getName();
  totalSize = source.getTotalBytes();
  fileCount = source.getTotalNumFiles();
  collect(file, "");
 }

 /**
  * Describe an offered file from the label of the offer
  */
 public FileDescriptor(final String label)
 {
  final String[] parts = label.split(":", 3);
  fileCount = Integer.parseInt(parts[0]);
  totalSize = Long.parseLong(parts[1]);
  fileName = parts[2];
 }

 private void collect(final File file, final String path)
 {
  if (!file.isDirectory())
  {
   files.addElement(file);
   paths.addElement(path);
   return;
  }
  final String[] names = file.list();
  java.util.Arrays.sort(names);
  for (int i = 0; i < names.length; i++)
  {
   collect(new File(file, names[i]), (path.length() == 0) ? names[i] : path + "/" + names[i]);
  }
 }

 public String getFileName()
 {
  return fileName;
 }

 public long getTotalSize()
 {
  return totalSize;
 }

 public int getFileCount()
 {
  return fileCount;
 }

 public String getLabel()
 {
  return fileCount + ":" + totalSize + ":" + fileName;
 }

 void writeHeader(final DataOutputStream out) throws IOException
 {
  out.writeInt(fileCount);
  out.writeLong(totalSize);
  out.flush();
 }

 void readHeader(final DataInputStream in) throws IOException
 {
  fileCount = in.readInt();
  totalSize = in.readLong();
 }

 void writeFiles(final DataOutputStream out, final FileSession session) throws IOException
 {
  final byte[] buffer = new byte[CHUNK];
  for (int i = 0; i < files.size(); i++)
  {
   final File file = (File) files.elementAt(i);
   final long size = file.length();
   out.writeUTF((String) paths.elementAt(i));
   out.writeLong(size);
   final FileInputStream in = new FileInputStream(file);
   try
   {
    copy(in, out, buffer, file, size, session);
   } finally
   {
    in.close();
   }
  }
  out.flush();
 }

 /**
  * Read the files into the target: a single file is the target itself, the
  * files of a folder go under it. Paths that leave the target are refused.
  */
 void readFiles(final DataInputStream in, final File target, final FileSession session) throws IOException
 {
  final byte[] buffer = new byte[CHUNK];
  final String base = target.getCanonicalPath() + File.separator;
  for (int i = 0; i < fileCount; i++)
  {
   final String path = in.readUTF();
   final long size = in.readLong();
   final File file = (path.length() == 0) ? target : new File(target, path);
   if ((path.length() > 0) && !file.getCanonicalPath().startsWith(base))
   {
    throw new IOException("Invalid file name: " + path);
   }
   if (file.getParentFile() != null)
   {
    file.getParentFile().mkdirs();
   }
   final FileOutputStream out = new FileOutputStream(file);
   try
   {
    copy(in, out, buffer, file, size, session);
   } finally
   {
    out.close();
   }
  }
 }

 /** Copy size bytes of a file from in to out, telling the session the progress. */
 private static void copy(final InputStream in, final OutputStream out, final byte[] buffer, final File file, final long size, final FileSession session) throws IOException
 {
  long done = 0;
  session.progress(file, done, size);
  while (done < size)
  {
   final int n = in.read(buffer, 0, (int) Math.min(CHUNK, size - done));
   if (n < 0)
   {
    throw new EOFException(file.getPath());
   }
   out.write(buffer, 0, n);
   done += n;
   session.progress(file, done, size);
  }
 }
}

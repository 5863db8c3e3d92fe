package com.bravirel.jbuddy.transfers.link.file.event;

import java.util.EventObject;

/**
 * The start or end of the bytes of a file session; the source is the session.
 */
public class TransferEvent extends EventObject
{
 public TransferEvent(final Object source)
 {
  super(source);
 }
}

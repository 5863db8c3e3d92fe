package com.bravirel.jbuddy.transfers.link.event;

import java.util.EventObject;

/**
 * A state change of a peer, with a message or the exception that caused it.
 */
public class PeerEvent extends EventObject
{
 private String message;
 private Exception exception;

 public PeerEvent(final Object source)
 {
  super(source);
 }

 public PeerEvent(final Object source, final String message)
 {
  super(source);
  this.message = message;
 }

 public PeerEvent(final Object source, final Exception exception)
 {
  super(source);
  this.exception = exception;
 }

 public String getMessage()
 {
  return message;
 }

 public Exception getException()
 {
  return exception;
 }
}

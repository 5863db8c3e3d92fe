package com.bravirel.jbuddy.transfers.link.file.event;

/**
 * Listener of a file session's transfer; does nothing until overridden.
 */
public class TransferAdapter
{
 public void transferStarted(final TransferEvent e)
 {
 }

 public void transferFinished(final TransferEvent e)
 {
 }
}

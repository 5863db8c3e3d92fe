package com.bravirel.jbuddy.link;

/**
 * Runs the listening side of a peer's connection.
 */
class ListenThread extends Thread
{
 private final Peer peer;

 ListenThread(final Peer peer)
 {
  this.peer = peer;
 }

 public void run()
 {
  try
  {
   Peer.invokeServer(peer);
  } catch (final Exception e)
  {
   Peer.getLogger().warn(e);
  }
 }
}

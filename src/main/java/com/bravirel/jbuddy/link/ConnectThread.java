package com.bravirel.jbuddy.link;

/**
 * Runs the connecting side of a peer's connection.
 */
class ConnectThread extends Thread
{
 private final Peer peer;

 ConnectThread(final Peer peer)
 {
  this.peer = peer;
 }

 public void run()
 {
  try
  {
   Peer.invokeClient(peer);
  } catch (final Exception e)
  {
   Peer.getLogger().warn(e);
  }
 }
}

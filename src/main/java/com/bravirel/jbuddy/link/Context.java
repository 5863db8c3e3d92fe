package com.bravirel.jbuddy.link;

import com.bravirel.config2.ConnectionWrapper;
import com.bravirel.jbuddy.transfers.Host;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The connection of a host to its server, with the live peers that use it
 * (it has no socket of its own: the host talks to its server). Requests that come in from remote
 * peers are routed to the local peer of the same id; an offer with an unknown
 * id makes a new peer through the host.
 */
public class Context extends ConnectionWrapper
{
 private final Host host;
 /** Live peers by id */
 private final Hashtable peers = new Hashtable();
 private int count;

 public Context(final Host host)
 {
  super(null);
  this.host = host;
 }

 public boolean isConnected()
 {
  return host.isConnected();
 }

 public void close()
 {
  host.disconnect();
 }

 public Host getHost()
 {
  return host;
 }

 public synchronized void addPeer(final Peer peer)
 {
  if (peer.getId() == null)
  {
   peer.setId(host.getName() + ":" + (++count));
  }
  peers.put(peer.getId(), peer);
 }

 public synchronized void removePeer(final Peer peer)
 {
  if ((peer.getId() != null) && (peers.get(peer.getId()) == peer))
  {
   peers.remove(peer.getId());
  }
 }

 /**
  * Route a request from a remote peer. The verbs of the requests are masked,
  * so requests are told apart by what they carry: an unknown id with a kind
  * is an offer; an address answers an offer (dial back to it); text alone
  * declines an offer that is still waiting, else it cancels.
  *
  * @param origin The name of the remote host
  * @param msg The request
  * @param fallbackHost The remote host's address as the server sees it
  */
 public void handleRequest(final String origin, final Message msg, final String fallbackHost) throws IOException
 {
  Peer peer;
  synchronized (this)
  {
   peer = (Peer) peers.get(msg.getId());
  }
  Address fallback = null;
  if (msg.getAddress() != null)
  {
   fallback = new Address(fallbackHost, msg.getAddress().getPort());
  }
  if (peer == null)
  {
   if (msg.getKind() == null)
   {
    return;
   }
   peer = host.createPeer(this, msg);
   if (peer == null)
   {
    return;
   }
   peer.setId(msg.getId());
   peer.setRemoteName(origin);
   peer.setSessionKey(msg.getSessionKey());
   peer.setLocalAddress(msg.getAddress());
   peer.setRemoteAddress(fallback);
   addPeer(peer);
   peer.fireReceived(msg.getText());
  }
  else if (msg.getAddress() != null)
  {
   peer.setSessionKey(msg.getSessionKey());
   peer.fireAccepted();
   peer.startThreads(msg.getAddress(), fallback);
  }
  else if (peer.isServer() && (peer.getState() == Peer.STATE_STARTING))
  {
   peer.closeConnection();
   peer.fireDeclined(msg.getText());
  }
  else
  {
   peer.closeConnection();
   peer.fireCanceled(msg.getText());
  }
 }
}

package com.bravirel.jbuddy.transfers.link.event;

/**
 * Listener of the state changes of a peer.
 */
public interface ListenerList
{
 /** A server peer accepted a connection */
 public void onConnected(PeerEvent e);

 /** A request came in for the peer; the message is its text */
 public void onReceived(PeerEvent e);

 /** The peer left its context; its session is about to run */
 public void onDisconnected(PeerEvent e);

 /** The connection could not be made */
 public void onFailed(PeerEvent e);

 /** Data was sent */
 public void onSent(PeerEvent e);

 /** The session broke off with an error */
 public void onWarning(PeerEvent e);

 /** The remote end accepted the offer */
 public void onAccepted(PeerEvent e);

 /** The remote end declined the offer; the message is its reason */
 public void onDeclined(PeerEvent e);

 /** The connection was cancelled; the message is the reason */
 public void onCanceled(PeerEvent e);
}

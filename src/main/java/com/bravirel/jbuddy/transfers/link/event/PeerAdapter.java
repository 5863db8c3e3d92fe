/*
 * Maps each ListenerList callback onto a named hook with an empty body, so a subclass overrides
 * only the hooks it needs, such as connected or declined. Each onX method does nothing but pass
 * its event to its hook. onSent has no hook of its own, so a subclass that wants sent events
 * overrides onSent directly.
 */
package com.bravirel.jbuddy.transfers.link.event;

/**
 * Peer listener that does nothing; subclasses override the events they need.
 */
public class PeerAdapter implements ListenerList
{
 public void connected(final PeerEvent e)
 {
 }

 public void requestReceived(final PeerEvent e)
 {
 }

 public void disconnected(final PeerEvent e)
 {
 }

 public void connectFailed(final PeerEvent e)
 {
 }

 public void errorOccurred(final PeerEvent e)
 {
 }

 public void accepted(final PeerEvent e)
 {
 }

 public void declined(final PeerEvent e)
 {
 }

 public void canceled(final PeerEvent e)
 {
 }

 public void onConnected(final PeerEvent e)
 {
  connected(e);
 }

 public void onReceived(final PeerEvent e)
 {
  requestReceived(e);
 }

 public void onDisconnected(final PeerEvent e)
 {
  disconnected(e);
 }

 public void onFailed(final PeerEvent e)
 {
  connectFailed(e);
 }

 public void onSent(final PeerEvent e)
 {
 }

 /**
  * A session that broke off with an error reaches subclasses through errorOccurred.
  */
 public void onWarning(final PeerEvent e)
 {
  errorOccurred(e);
 }

 public void onAccepted(final PeerEvent e)
 {
  accepted(e);
 }

 public void onDeclined(final PeerEvent e)
 {
  declined(e);
 }

 public void onCanceled(final PeerEvent e)
 {
  canceled(e);
 }
}

// Stand-in for the ICQ transport library: the listener of a file transfer that the ICQ and Yahoo transfer listeners extend.
package com.bravirel.core.codec;

import com.bravirel.codec.NullListener;
import com.bravirel.config2.DownloadEvent;

/**
 * Listener of a file transfer. As the listener of an incoming file's channel
 * it turns the channel's events into the transfer's: success is the start of
 * the data, close its end, failure a lost connection, a change a cancel.
 */
public class TransferListener extends NullListener {
  public void onSuccess(DownloadEvent event) {
    onBeginTransfer(event);
  }

  public void onClose(DownloadEvent event) {
    onEndTransfer(event);
  }

  public void onFailure(DownloadEvent event) {
    onLostConnection(event);
  }

  public void onChange(DownloadEvent event) {
    onCanceled(event);
  }

  public void onAccepted(DownloadEvent event) {
  }

  public void onBeginTransfer(DownloadEvent event) {
  }

  public void onCanceled(DownloadEvent event) {
  }

  public void onDeclined(DownloadEvent event) {
  }

  public void onConnected(DownloadEvent event) {
  }

  public void onCouldNotConnect(DownloadEvent event) {
  }

  public void onLostConnection(DownloadEvent event) {
  }

  public void onEndTransfer(DownloadEvent event) {
  }
}

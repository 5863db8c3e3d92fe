package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

/** Listener of a channel's events that does nothing with them. */
public class NullListener {
  public void onSuccess(DownloadEvent event) {
  }

  public void onFailure(DownloadEvent event) {
  }

  public void onChange(DownloadEvent event) {
  }

  public void onClose(DownloadEvent event) {
  }

  public void onUpdate(DownloadEvent event) {
  }
}

package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

/** Listener of a session: files offered, users arriving and leaving, messages nobody waits for. */
public interface ErrorLogHandler {
  void onEntry(DownloadEvent event);

  void onAdded(DownloadEvent event);

  void invoke(DownloadEvent event);

  void onRemoved(DownloadEvent event);
}

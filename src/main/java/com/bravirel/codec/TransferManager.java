package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

import java.util.HashMap;
import java.util.Map;

/** A session's files on offer, by the token of the offer. */
public class TransferManager {
  private final Map offers = new HashMap();

  TransferManager(Session2 session) {
  }

  synchronized void add(StoredFile file) {
    offers.put(file.getToken(), file);
  }

  synchronized void remove(StoredFile file) {
    offers.remove(file.getToken());
  }

  /** The user declined the offer: its file is closed. */
  void declined(String token, String message) {
    StoredFile file;
    synchronized (this) {
      file = (StoredFile) offers.remove(token);
    }
    if (file != null) {
      DownloadEvent event = new DownloadEvent(file);
      event.put("message", message);
      file.close();
      file.getListener().onDeclined(event);
    }
  }
}

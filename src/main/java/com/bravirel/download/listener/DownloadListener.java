/*
 * Callbacks for each stage of a download's life (start, progress, pause, resume, retry, completion
 * and error), each receiving a DownloadEvent.
 */
package com.bravirel.download.listener;

import com.bravirel.config2.DownloadEvent;

public abstract interface DownloadListener
{
  public abstract void onStart(DownloadEvent event);

  public abstract void onProgress(DownloadEvent event);

  public abstract void onPause(DownloadEvent event);

  public abstract void onResume(DownloadEvent event);

  public abstract void onRetry(DownloadEvent event);

  public abstract void onComplete(DownloadEvent event);

  public abstract void onError(DownloadEvent event);
}

/*
 * Implements every DownloadListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package com.bravirel.download.listener;

import com.bravirel.config2.DownloadEvent;

public class ListenerAdapter implements DownloadListener
{
	/**
	 * A static flag shared by all instances and false by default; no method in this class reads
	 * it.
	 */
	public static boolean enabled = false;

	public void onStart(final DownloadEvent event)
	{
	}

	public void onProgress(final DownloadEvent event)
	{
	}

	public void onPause(final DownloadEvent event)
	{
	}

	public void onResume(final DownloadEvent event)
	{
	}

	public void onRetry(final DownloadEvent event)
	{
	}

	public void onComplete(final DownloadEvent event)
	{
	}

	public void onError(DownloadEvent event)
	{
	}
}

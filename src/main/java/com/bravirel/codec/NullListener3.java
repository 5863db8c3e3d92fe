/*
 * Implements Listener with empty bodies, so every download event it receives is ignored; it fits
 * wherever a listener is required but no reaction is wanted.
 */
package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

public class NullListener3 implements Listener {
    public void onStart(DownloadEvent event) {

    }

    public void onPause(DownloadEvent event) {

    }

    public void onResume(DownloadEvent event) {

    }

    public void onComplete(DownloadEvent event) {

    }
}

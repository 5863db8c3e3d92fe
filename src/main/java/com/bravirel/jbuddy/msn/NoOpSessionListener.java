/*
 * Implements every FileSessionListener callback as an empty method, so subclasses override only
 * the events they need.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;

public class NoOpSessionListener implements FileSessionListener {

    public void onAccepted(DownloadEvent event) {
    }

    public void onCanceled(DownloadEvent event) {
    }

    public void onConnected(DownloadEvent event) {
    }

    public void onConnectFailed(DownloadEvent event) {
    }

}

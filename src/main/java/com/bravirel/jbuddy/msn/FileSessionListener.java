package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;

public interface FileSessionListener {

    /**
     * called when the file transfer invitation is accepted
     */
    public void onAccepted(DownloadEvent event);

    /**
     * called when the file transfer invitation is canceled or declined
     */
    public void onCanceled(DownloadEvent event);
    
    /** called when the connection for the transfer is established */
    public void onConnected(DownloadEvent event);
    
    /** called when the connection for the transfer could not be established */
    public void onConnectFailed(DownloadEvent event);

}

/*
 * Transfer listener that converts DownloadEvent callbacks into FileSessionEvent notifications on
 * the owning FileTransfer's session listener. Every event carries the FileTransfer itself as its
 * source. Failure callbacks also attach the exception found in the DownloadEvent under
 * exceptionKey.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.core.codec.TransferListener;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;

public class FileTransferListener2 extends TransferListener {
    private final FileTransfer transfer;
    /**
     * Key used to fetch the failure exception from a DownloadEvent.
     */
    private static final String exceptionKey;

    static {
        // XOR-decodes the masked event key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        exceptionKey = new String(chars).intern();
    }

    protected FileTransferListener2(FileTransfer transfer) {
        this.transfer = transfer;
    }

    public void onBeginTransfer(DownloadEvent event) {
        FileTransfer.listenerForBegin(this.transfer).beginTransfer(new FileSessionEvent(this.transfer));
    }

    public void onCanceled(DownloadEvent event) {
        FileTransfer.listenerForCancel(this.transfer).canceled(new FileSessionEvent(this.transfer));
    }

    /**
     * For outgoing transfers, a connection also means the peer accepted, so accepted fires before
     * connected. When FileTransfer.cancelled is set, accepted is skipped and only connected fires.
     */
    public void onConnected(DownloadEvent event) {
        FileTransfer target = this.transfer;
        if (!FileTransfer.cancelled) {
            if (this.transfer.isOutgoing()) {
                FileTransfer.listenerForAccept(this.transfer).accepted(new FileSessionEvent(this.transfer));
            }

            target = this.transfer;
        }

        FileTransfer.listenerForConnect(target).connected(new FileSessionEvent(this.transfer));
    }

    public void onCouldNotConnect(DownloadEvent event) {
        FileSessionEvent sessionEvent = new FileSessionEvent(this.transfer);
        // The stored object is cast to Exception; a missing entry gives the event a null
        // exception.
        sessionEvent.setException((Exception)event.get(exceptionKey));
        FileTransfer.listenerForConnectFailure(this.transfer).couldNotConnect(sessionEvent);
    }

    public void onDeclined(DownloadEvent event) {
        FileTransfer.listenerForDecline(this.transfer).declined(new FileSessionEvent(this.transfer));
    }

    public void onLostConnection(DownloadEvent event) {
        FileSessionEvent sessionEvent = new FileSessionEvent(this.transfer);
        // Same exception extraction as onCouldNotConnect.
        sessionEvent.setException((Exception)event.get(exceptionKey));
        FileTransfer.listenerForLostConnection(this.transfer).lostConnection(sessionEvent);
    }

    public void onEndTransfer(DownloadEvent event) {
        FileTransfer.listenerForEnd(this.transfer).endTransfer(new FileSessionEvent(this.transfer));
    }
}

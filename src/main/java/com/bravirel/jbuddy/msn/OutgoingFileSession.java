/*
 * Sends a local file to a peer. The XmlLoader invitation handles invite, cancel and the port
 * range, while a FileSender built from the peer and the file does the sending. The constructor
 * registers a FileTransferEventListener on the sender and an OutgoingFileSessionListener on the
 * invitation. Static accessors let those classes reach the invitation, the sender and the
 * inherited listener. File, progress and connection state come from the sender.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.protocol.direct.filetransfer.FileSender;

import java.io.File;
import java.io.IOException;

public class OutgoingFileSession extends FileTransferBase {
    
    private XmlLoader request;
    private FileSender transfer;
    
    public OutgoingFileSession(ParseOptions options, XmlLoader request, File file) throws IOException {
        // The name and size given to the base come from the invitation, not from the file
        // argument.
        super(options, request.getFileName(), request.getFileSize(), 1, true);
        this.request = request;
        transfer = new FileSender(request.getPeer(), file);
        transfer.addListener(new FileTransferEventListener(this));
        request.addListener(new OutgoingFileSessionListener(this));
    }
    
    public void cancel(String reason) throws IOException {
        // The reason is ignored, and the cancel goes to the invitation, not to the sender.
        request.cancel();
    }
    
    @Override
    public void disconnect() {
        // Closes the sender first, then lets the base class finish its disconnect.
        transfer.close();
        super.disconnect();
    }

    public File getCurrentFile() {
        return transfer.getFile();
    }
    public long getCurrentFileProgress() {
        return transfer.getProgress();
    }
    public long getCurrentFileSize() {
        // Measured from the file on disk at each call; File.length returns 0 for a missing file.
        return transfer.getFile().length();
    }

    public String getRecipient() {
        // The peer string from the invitation serves as the recipient name.
        return request.getPeer();
    }
    public FileSender getTransfer() {
        return transfer;
    }

    public String getSender() {
        // The local user sends, so the name comes from the base class's client.
        return getClient().getName();
    }

    public boolean isConnected() {
        return transfer.isConnected();
    }
    
    public void invite() throws IOException {
        request.invite();
    }
    
    public void setPortRange(int start, int end) {
        request.setPortRange(start, end);
    }

    /**
     * Each listener accessor in this class returns the same inherited listener field; the names
     * only mark which event the caller fires.
     */
    static IFileSessionListener listenerForAccepted(OutgoingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForDeclined(OutgoingFileSession session) {
        return session.listener;
    }

    static XmlLoader requestOf(OutgoingFileSession session) {
        return session.request;
    }

    static FileSender transferOf(OutgoingFileSession session) {
        return session.transfer;
    }

    static IFileSessionListener listenerForConnected(OutgoingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForCouldNotConnect(OutgoingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForDisconnected(OutgoingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForCompleted(OutgoingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForFailed(OutgoingFileSession session) {
        return session.listener;
    }

}

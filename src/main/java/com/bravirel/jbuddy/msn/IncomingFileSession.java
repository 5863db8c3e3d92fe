/*
 * Receives a file offered by a peer. The XmlLoader invitation handles accept, decline and the port
 * range, while a FileReceiver built from the peer and file name does the download into the save
 * directory. The constructor registers an IncomingFileSessionListener on the invitation and a
 * FileSessionListener2 on the receiver. Package-level static accessors let those classes reach the
 * invitation, the receiver and the inherited listener field. File, progress, size and connection
 * state are read from the receiver.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.protocol.direct.filetransfer.FileReceiver;

import java.io.File;
import java.io.IOException;

public class IncomingFileSession extends FileTransferBase {
    
    private XmlLoader request;
    private FileReceiver receiver;
    
    /**
     * Set once by the static block below and sent by every decline call.
     */
    private final static String declineMessage;
    // Decodes the masked string constant
    static {
        // Each character is XORed in place with one of five fixed keys, chosen by its position
        // modulo 5, and intern then returns the pooled instance.
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        declineMessage = new String(chars).intern();
    }

    public IncomingFileSession(ParseOptions options, XmlLoader request) throws IOException {
        super(options, request.getFileName(), request.getFileSize(), 1, false);
        this.request = request;
        request.addListener(new IncomingFileSessionListener(this));
        receiver = new FileReceiver(request.getPeer(), request.getFileName());
        receiver.addListener(new FileSessionListener2(this));
        // Runs after super, so the receiver starts with the directory the base class reports at
        // construction.
        receiver.setDirectory(getSaveToDirectory());
    }
    
    public void accept() throws IOException {
        request.accept();
    }

    public void decline(String reason) throws IOException {
        // The caller's reason is ignored; the fixed declineMessage is always sent.
        request.decline(declineMessage);
    }
    
    /**
     * Closes the receiver first, then lets the base class finish its own disconnect.
     */
    public void disconnect() {
        receiver.close();
        super.disconnect();
    }

    public File getCurrentFile() {
        return receiver.getFile();
    }
    
    public long getCurrentFileProgress() {
        return receiver.getProgress();
    }
    
    public long getCurrentFileSize() {
        return receiver.getFileSize();
    }
    
    public boolean isConnected() {
        return receiver.isConnected();
    }
    
    public FileReceiver getReceiver() {
        return receiver;
    }

    public String getRecipient() {
        // The local user is the recipient here, so the name comes from the base class's client.
        return getClient().getName();
    }

    public String getSender() {
        return request.getInviter();
    }
    
    public void setPortRange(int start, int end) {
        request.setPortRange(start, end);
    }

    /**
     * Updates both the base's stored directory and the receiver, so a later download writes to the
     * new directory.
     */
    public void setSaveToDirectory(File saveToDirectory) throws IOException {
        super.setSaveToDirectory(saveToDirectory);
        receiver.setDirectory(saveToDirectory);
    }

    /**
     * Each listener accessor in this class returns the same inherited listener field; the names
     * only mark which event the caller fires.
     */
    static IFileSessionListener listenerForAccepted(IncomingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForCanceled(IncomingFileSession session) {
        return session.listener;
    }

    static XmlLoader requestOf(IncomingFileSession session) {
        return session.request;
    }

    static FileReceiver receiverOf(IncomingFileSession session) {
        return session.receiver;
    }

    static IFileSessionListener listenerForConnected(IncomingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForCouldNotConnect(IncomingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForDisconnected(IncomingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForCompleted(IncomingFileSession session) {
        return session.listener;
    }

    static IFileSessionListener listenerForFailed(IncomingFileSession session) {
        return session.listener;
    }

}

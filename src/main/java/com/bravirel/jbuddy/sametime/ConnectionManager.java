/*
 * Sametime session built on the toolkit's PostService, FileTransferService and Resolver. connect
 * creates the three services, registers the callbacks and marks the session connected and online.
 * Incoming posts come back through PostCallback to handlePost, which raises each one as a message
 * event. Incoming transfers arrive at fileTransferReceived and are wrapped in TransferController.
 * Directory lookups block until a result comes back, and sendMessage always throws because instant
 * messages are not sent.
 */
package com.bravirel.jbuddy.sametime;

import com.bravirel.config2.ResolveHandler;
import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.ISametimeClient;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.filetransfer.FileTransfer;
import com.lotus.sametime.filetransfer.FileTransferService;
import com.lotus.sametime.filetransfer.FileTransferServiceListener;
import com.lotus.sametime.lookup.Resolver;
import com.lotus.sametime.post.Post;
import com.lotus.sametime.post.PostService;

import java.io.File;
import java.io.IOException;

/**
 * Sametime client on the Sametime Java toolkit: posts, name lookups and file transfers.
 */
public class ConnectionManager extends AbstractSession implements ISametimeClient, FileTransferServiceListener {

    static int controlFlag;

    public ConnectionManager(IGateway gateway, String screenName, String password) {
        super(gateway, 0);
        this.name = screenName;
        this.password = password;
        this.protocol = 60;
    }

    /** Logs in to the community; the toolkit's services find the server. */
    public boolean connect(String host, int port) throws IOException {
        this.host = host;
        this.port = port;
        posts = new PostService(name);
        posts.addPostServiceListener(new PostCallback(this, null));
        transfers = new FileTransferService(name);
        transfers.setFileTransferServiceListener(this);
        resolver = new Resolver();
        setConnected(true);
        // The connected event is fired before the status change is handled.
        fireEvent("connected", null);
        handleStatusChange(true);
        return true;
    }

    public void disconnect() {
        if (isConnected()) {
            posts.close();
            transfers.close();
            super.disconnect();
        }
    }

    /** Looks the name up in the community directory. */
    public IBuddy[] resolveBuddies(String buddyName) throws IOException {
        checkConnected();
        // The callback is added to the shared resolver only for this lookup and is removed in
        // finally, so a failed or interrupted wait does not leave it registered.
        ResolveHandler handler = new ResolveHandler();
        ResolveCallback callback = new ResolveCallback(this, handler);
        resolver.addResolveListener(callback);
        STObject[] found;
        try {
            resolver.resolve(buddyName);
            found = handler.waitForResult(10000);
        } finally {
            resolver.removeResolveListener(callback);
        }
        // Each found object becomes a BuddyEntry keyed by its id, with its directory name as the
        // nickname.
        IBuddy[] buddies = new IBuddy[found.length];
        for (int i = 0; i < found.length; i++) {
            BuddyEntry buddy = new BuddyEntry(this, found[i].getId());
            buddy.setNickName(found[i].getName());
            buddies[i] = buddy;
        }
        return buddies;
    }

    /** No conversation is kept open with a buddy. */
    public void endConversation(String buddyName) {
    }

    public void sendMessage(IMessage message) throws IOException {
        throw new IOException("instant messages are not sent on this client");
    }

    /** Offers the file to the recipient. */
    public FileTransferBase sendFile(String recipient, File file) throws IOException {
        // invite checks the connection and may throw, in which case no transfer is returned.
        TransferHandler transfer = new TransferHandler(this, recipient, file);
        transfer.invite();
        return transfer;
    }

    public void fileTransferReceived(FileTransfer transfer) {
        // The toolkit transfer is wrapped and offered to the file-session listener; accepting or
        // declining then goes through TransferController.
        TransferController incoming = new TransferController(this, transfer);
        getFileSessionListener().invitationReceived(new FileSessionInvitationEvent(this, incoming));
    }

    /** The client handles its own posts. */
    static ConnectionManager postHandler(ConnectionManager cm) {
        return cm;
    }

    /** A post reaches the gateway as a message from its sender. */
    void handlePost(Post post) {
        // The post's sender becomes the message's sender and this session's name its recipient.
        fireEvent("message", RichMessage.create(this, IMessage.IM, post.getSender(), name, post.getMessage()));
    }

    PostService posts;
    FileTransferService transfers;
    Resolver resolver;
}

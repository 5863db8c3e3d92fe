/*
 * Base for ICQ file transfers. It passes the client, file name, size and direction flag to
 * FileTransferBase, with 1 as the fourth argument. It also exposes the inherited listener field to
 * package code through eight static accessors that all return that same listener, one per event
 * kind used by FileTransferEventListener.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;

public abstract class IcqFileTransfer extends FileTransferBase {

    public IcqFileTransfer(ChatSession client, String name, long size, boolean sent) {
        // sent is true for OutgoingFileTransfer and false for IncomingFileTransfer.
        super(client, name, size, 1, sent);
    }

    static IFileSessionListener getAcceptListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getStartListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getCancelListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getConnectListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getConnectFailListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getDeclineListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getLostListener(IcqFileTransfer session) {
        return session.listener;
    }

    static IFileSessionListener getEndListener(IcqFileTransfer session) {
        return session.listener;
    }

}

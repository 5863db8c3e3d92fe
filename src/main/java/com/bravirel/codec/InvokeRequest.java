/*
 * Handles a DownloadEvent by reading an int id, a RequestMessage and a ResultListener from it
 * under three fixed keys. It then passes the message content and the listener to
 * RequestHandler.dispatch for the owner given at construction.
 */
package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

public class InvokeRequest extends NullListener3
{
    private final RequestHandler owner;
    private static final String[] strings = {"", "", ""};
    
    protected InvokeRequest(RequestHandler owner)
    {
        this.owner = owner;
    }

    public void invoke(DownloadEvent event)
    {
        int id = event.getInt(strings[0]);
        RequestMessage message = (RequestMessage)event.get(strings[1]);
        // If the event has no message entry, message is null and the getContent call below throws
        // NullPointerException.
        ResultListener listener = (ResultListener)event.get(strings[2]);
        RequestHandler.dispatch(this.owner, id, message.getContent(), true, null, listener);
    }
}

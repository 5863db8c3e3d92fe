/*
 * Bridges Sametime name lookups to a ResolveHandler, delivering every successful result as an
 * STObject array. A single match is wrapped in a one-element array and an ambiguous lookup passes
 * all candidates. A failure becomes either an empty result or an IOException given to
 * handler.failed.
 */
package com.bravirel.jbuddy.sametime;

import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;
import com.bravirel.config2.ResolveHandler;

import java.io.IOException;

public class ResolveCallback implements ResolveListener {

    private final ConnectionManager session;
    private ResolveHandler handler;

    private static final String resolveErrorPrefix = decode("").intern();

    // reverses the XOR masking of the stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 61;
                break;
            case 2:
                key = 8;
                break;
            case 3:
                key = 67;
                break;
            default:
                key = 22;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    public ResolveCallback(ConnectionManager session, ResolveHandler handler) {
        this.session = session;
        this.handler = handler;
    }

    public void resolveConflict(ResolveEvent resolveEvent) {
        STObject[] resolvedList = resolveEvent.getResolvedList();
        handler.resolved(resolvedList);
    }

    public void resolved(ResolveEvent resolveEvent) {
        // Wrapped so the handler gets the same array shape as for a conflict.
        STObject[] o = { resolveEvent.getResolved() };
        handler.resolved(o);
    }

    public void resolveFailed(ResolveEvent resolveEvent) {
        int flag = ConnectionManager.controlFlag;
        int reason = resolveEvent.getReason();
        int count = resolveEvent.getReason();
        // this reason code is passed on as an empty result instead of an error
        if (flag != 0 || count == -2147287040) {
            if (flag == 0)
                count = 0;
            STObject[] o = new STObject[count];
            handler.resolved(o);
            if (flag == 0)
                return;
        }

        // Any other reason is reported as resolveErrorPrefix followed by ReasonText.describe's
        // text for that code.
        String message = new StringBuffer().append(resolveErrorPrefix).append(ReasonText.describe(reason))
                .toString();
        IOException e = new IOException(message);
        handler.failed(e);
    }

}

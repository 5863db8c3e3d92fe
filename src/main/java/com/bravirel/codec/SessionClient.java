/*
 * Encodes outgoing messages into byte payloads with ByteWriter and sends them through BaseCommand
 * helpers. It also decodes incoming messages by subtype and hands each result to the Visitor2
 * handler. sendCommand, used by sendRequest and query, is the path that waits: it opens a
 * transaction, sends, and turns a DISPATCH_MSG reply into a ResponsePayload. sendStatus instead
 * attaches a Callback2 carrying the step id, which dispatchResult reads back for a DISPATCH_MSG
 * result. sendSlotPairs and the CHUNK_MSG decoding share a four-byte layout.
 */
package com.bravirel.codec;

import com.bravirel.codec.payload.RequestPayload;
import com.bravirel.codec.payload.ResponsePayload;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Client for messages
 */
public class SessionClient extends BaseCommand {
    private Visitor2 handler;
    static final int SLOTS_MSG = 2;
    static final int STATUS_MSG = 4;
    static final int PING_MSG = 14;
    static final int ACK_MSG = 17;
    static final int SYNC_MSG = 22;
    static final int SLOT_PAIRS_MSG = 23;
    static final int PACKET_MSG = 30;
    static final int NOOP_MSG = 3;
    static final int DISPATCH_MSG = 5;
    static final int ITEMS_MSG = 10;
    static final int CONTROL_MSG = 15;
    static final int FALLBACK_MSG = 16;
    static final int CHUNK_MSG = 24;
    private static final String FAILURE_TEXT = "";

    SessionClient(TextRun owner, Visitor2 handler) {
        super(owner, 1, 4, 272, 2262);
        this.handler = handler;
    }

    /**
     * Wraps the details in entry 29 and sends them
     */
    public void sendPacket(Details details) {
        ByteWriter bo = new ByteWriter();
        bo.reset();
        details.writeTo(bo);
        byte[] data = bo.toByteArray();
        // The buffer is reset before reuse so the wrapped payload holds only the header and the
        // details bytes already captured in data.
        bo.reset();
        bo.writeShort(2);
        bo.writeByte(4);
        bo.writeByteArray(data);
        sendEntry(PACKET_MSG, new Block2(29, bo.toByteArray()));
    }

    void sendPing() {
        sendSignal(PING_MSG);
    }

    public ResponsePayload sendRequest(RequestPayload req) throws IOException {
        ByteWriter bo = new ByteWriter();
        req.writeTo(bo);
        return sendCommand(PING_MSG, bo.toByteArray());
    }

    public ResponsePayload query(int stepId) throws IOException {
        return sendCommand(stepId, null);
    }

    /**
     * Sends a command and waits for its reply
     */
    public ResponsePayload sendCommand(int stepId, byte[] data)
            throws IOException {
        ByteWriter bo = new ByteWriter();
        bo.writeShort(stepId);
        // A null data argument, as from query, sends the step id alone; otherwise the payload
        // follows as a tag-1 block.
        if (data != null) {
            new Block2(1, data).writeTo(bo);
        }
        Block request = createBlock(STATUS_MSG, bo.toByteArray());
        // The transaction is opened before the request goes out and is closed in finally on every
        // exit, including any exception from send or awaitReply.
        Transaction transaction = beginTransaction(request);
        try {
            send(request);
            Block reply = transaction.awaitReply();
            if (reply.getSubType() == DISPATCH_MSG) {
                return new ResponsePayload(reply.open());
            }
            // Subtype 1 goes to handleError; if that returns normally, the IOException below is
            // still thrown, as for any other subtype.
            if (reply.getSubType() == 1) {
                handleError(reply);
            }
            throw new IOException(FAILURE_TEXT);
        } finally {
            transaction.close();
        }
    }

    void sendStatus(int stepId) {
        Callback2 controlProgress = new Callback2();
        // The step id stored under KEY_ID is what dispatchResult reads back and passes to
        // handler.visitObject.
        controlProgress.putInt(Callback2.KEY_ID, stepId);
        ByteWriter bo = new ByteWriter();
        bo.writeShort(stepId);
        sendWithCallback(STATUS_MSG, bo.toByteArray(), controlProgress);
    }

    void sendSync() {
        sendSignal(SYNC_MSG);
    }

    void sendSlots(RouteEntry[] slots) {
        ByteWriter bo = new ByteWriter();
        for (int i = 0; i < slots.length; i++) {
            slots[i].writeTo(bo);
        }
        sendData(SLOTS_MSG, bo.toByteArray());
    }

    void sendSlotPairs(RouteEntry[] pairs) {
        ByteWriter bo = new ByteWriter();
        for (int i = 0; i < pairs.length; i++) {
            RouteEntry pair = pairs[i];
            // Each pair takes four bytes, family then version, so three pairs give 12 bytes; the
            // CHUNK_MSG case in handleIncoming decodes the same layout.
            bo.writeShort(pair.getFamily());
            bo.writeShort(pair.getVersion());
        }
        sendData(SLOT_PAIRS_MSG, bo.toByteArray());
    }

    void sendAck(int checksum) {
        ByteWriter bo = new ByteWriter();
        bo.writeInt(checksum);
        sendData(ACK_MSG, bo.toByteArray());
    }

    void sendAuthentication(Flags flags, Attributes3 attributes) {
        BitReader bundle = new BitReader();
        if (flags != null) {
            bundle.add(new Block2(6, flags.getValue()));
        }
        if (attributes != null) {
            ByteWriter bo = new ByteWriter();
            attributes.writeTo(bo);
            bundle.add(new Block2(12, bo.toByteArray()));
        }
        // When both arguments are null the bundle is empty and nothing is sent.
        if (bundle.size() != 0) {
            sendBundle(PACKET_MSG, bundle);
        }
    }

    void dispatchResult(Listener channel, BitReader in, int stepId,
                        Callback2 progress) {
        switch (stepId) {
        // Only DISPATCH_MSG with a progress object reaches the handler; the fall-through into
        // default does nothing, and other step ids are ignored.
        case DISPATCH_MSG:
            if (progress != null) {
                int itemId = progress.getInt(Callback2.KEY_ID);
                handler.visitObject(itemId, channel);
            }
        default: // ignore
        }
    }


    /**
     * Passes an incoming message to the handler
     */
    void handleIncoming(Block data, Callback2 progress)
            throws IOException {
        ByteReader in = data.open();
        switch (data.getSubType()) {
        case NOOP_MSG:
            // Each id is two bytes, so the count is the remaining byte count halved; with 7 bytes
            // left, 3 ids are read and the odd byte stays unread.
            int[] ids = new int[in.available() / 2];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = in.readUnsignedShort();
            }
            handler.visitIds(ids);
            break;
        case DISPATCH_MSG:
            BitReader bits = new BitReader(in);
            // Tag 13 gives the service, tag 6 the content bytes and tag 5 a text holding the
            // address and an optional port.
            int service = bits.getInt(13);
            byte[] content = bits.getBytes(6);
            StringTokenizer st = new StringTokenizer(bits
                    .getString(5), "");
            String address = st.nextToken();
            // A missing second token falls back to the owner's getVersion(); a non-numeric one
            // makes parseInt throw NumberFormatException.
            int port = st.hasMoreTokens() ? Integer.parseInt(st
                    .nextToken()) : getOwner()
                    .getVersion();
            handler.visitString(service, address, port,
                    content);
            break;
        case ITEMS_MSG:
            int itemId = in.readUnsignedShort();
            FileHeader header = new FileHeader(in);
            handler.visitHeader(itemId, header);
            break;
        case CONTROL_MSG:
            RecordInfo record = new RecordInfo(in);
            handler.visitItem(record);
            break;
        case FALLBACK_MSG:
            itemId = in.readUnsignedShort();
            // No bytes after the item id means no record, and the handler receives null.
            RecordInfo info = (in.available() == 0) ? null
                    : new RecordInfo(in);
            handler.visitItemAt(itemId, info);
            break;
        case CHUNK_MSG:
            // Mirrors sendSlotPairs: four bytes per entry, with the other two RouteEntry values
            // set to 0.
            RouteEntry[] slotPairs = new RouteEntry[in.available() / 4];
            for (int i = 0; i < slotPairs.length; i++) {
                int family = in.readUnsignedShort();
                int version = in.readUnsignedShort();
                slotPairs[i] = new RouteEntry(family, version, 0, 0);
            }
            handler.visitItems(slotPairs);
            break;
        default: // ignore unknown packet types
        }
    }

}

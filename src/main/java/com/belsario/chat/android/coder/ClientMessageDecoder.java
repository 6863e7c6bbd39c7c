/*
 * Reads one frame from a socket channel and turns it into a model object. A frame has a 3-byte
 * header (type, then the body length as low byte and high byte) followed by the body. The header
 * must already sit at the start of the passed buffer, while the body is read here straight from
 * the channel. Type 1 yields the shared Ping, type 4 a ReplyBody, and every other type a Message;
 * the last two are parsed from protobuf bytes.
 */
package com.belsario.chat.android.coder;

import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.Ping;
import com.belsario.chat.android.model.ReplyBody;
import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.chat.android.model.proto.ReplyBodyProto;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class ClientMessageDecoder {

    public Object doDecode(ByteBuffer buffer, SocketChannel channel) throws IOException {
        ((Buffer) buffer).position(0);
        byte type = buffer.get();
        byte varLengthLo = buffer.get();
        byte varLengthHi = buffer.get();
        ((Buffer) buffer).clear();
        // Example: lo 0x2C and hi 0x01 give 0x012C, so 300 body bytes are read.
        int length = getContentLength(varLengthLo, varLengthHi);
        ByteBuffer contentBuffer = ByteBuffer.allocate(length);
        // A single read may return only part of the body, so reading repeats until exactly length
        // bytes have arrived; a closed channel ends the read with an IOException.
        do {
            if (channel.read(contentBuffer) < 0) {
                throw new IOException("Channel closed before the frame body was complete");
            }
        } while (contentBuffer.position() != length);
        // The body is consumed before the type is checked, even for Ping, so the next frame on the
        // channel starts at its header.
        if (1 == type) {
            return Ping.getInstance();
        } else if (4 == type) {
            ReplyBodyProto.Model model = ReplyBodyProto.Model.parseFrom(contentBuffer.array());
            ReplyBody body = new ReplyBody();
            body.setKey(model.getKey());
            body.setTimestamp(model.getTimestamp());
            body.setCode(model.getCode());
            body.setMessage(model.getMessage());
            body.putAll(model.getDataMap());
            return body;
        } else {
            MessageProto.Model model = MessageProto.Model.parseFrom(contentBuffer.array());
            Message message = new Message();
            message.setChatKey(model.getChatKey());
            message.setMessageType(model.getMessageType());
            message.setGroupId(model.getGroupId());
            message.setContent(model.getContent());
            message.setSender(model.getSender());
            message.setReceiver(model.getReceiver());
            message.setTitle(model.getTitle());
            message.setExtra(model.getExtra());
            message.setTimestamp(model.getTimestamp());
            message.setFormat(model.getFormat());
            message.setId(model.getId());
            message.setMethod(model.getMethod());
            return message;
        }
    }


    private int getContentLength(byte varLengthLo, byte varLengthHi) {
        // Masking with 0xff stops sign extension, so byte -1 counts as 255 rather than int -1; the
        // result ranges from 0 to 65535.
        return (varLengthLo & 0xff) | ((varLengthHi & 0xff) << 8);
    }
}

/*
 * Builds the wire frame the decoder reads: a 3-byte header of type and little-endian body length,
 * then the body bytes.
 */
package com.belsario.chat.android.coder;

import com.belsario.chat.android.model.BinaryBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ClientMessageEncoder {

    public ByteBuffer encode(BinaryBody binaryBody) {
        byte[] bytes = binaryBody.getByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 3);
        byte[] header = createHeader(binaryBody.getType(), bytes.length);

        buffer.put(header);
        buffer.put(bytes);
        ((Buffer) buffer).flip();
        return buffer;
    }

    private byte[] createHeader(byte type, int length) {
        byte[] header = new byte[3];
        header[0] = type;
        header[1] = (byte) (length & 0xFF);
        header[2] = (byte) (length >> 8 & 0xFF);
        return header;
    }
}

package com.belsario.chat.android.model;

/**
 * Something that goes over the chat socket as one frame: the frame type byte and the protobuf body.
 */
public interface BinaryBody {

    byte[] getByteArray();

    /**
     * The frame type byte sent before the body; Message uses 2.
     */
    byte getType();
}

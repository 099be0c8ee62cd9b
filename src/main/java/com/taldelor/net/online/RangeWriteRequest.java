/*
 * Encodes a write of a slice of a byte array, described by the id, mode, offset and length from
 * setRangeData. encode writes the id, the mode and the length. It then writes only data[offset,
 * offset+length) and delegates to Packet's encode.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class RangeWriteRequest extends Packet
{
    private long id;
    private int mode;
    private byte[] data;
    private int offset;
    private int length;

    public RangeWriteRequest()
    {
    }
    
    private RangeWriteRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public RangeWriteRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // Fixes command id 15312 and secure false, and forwards only packetType.
        super(15312, packetType, false);
    }
    
    private RangeWriteRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setRangeData(long id, int mode, byte[] data, int offset, int length)
    {
        this.id = id;
        this.mode = mode;
        this.offset = offset;
        this.length = length;
        this.data = data;
    }
    
    @Override
    public final byte[] encode()
    {
        getBuffer().putInt((int) id);
        getBuffer().put((byte) mode);
        // The length is stored in one byte, so keep it within 0..255: 300 would be written as 44.
        // The offset itself is never sent.
        getBuffer().put((byte) length);
        // ByteBuffer throws IndexOutOfBoundsException when offset or length falls outside data.
        getBuffer().put(data, offset, length);
        return super.encode();
    }
}

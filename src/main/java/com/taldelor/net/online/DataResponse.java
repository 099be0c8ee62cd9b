/*
 * Decodes a packet carrying a room id, a user id, a count and a length-prefixed byte block.
 * decrypt runs Packet's decrypt first, reads the fields from the shared buffer and returns this.
 * The public getters then expose the stored values.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

public final class DataResponse extends Packet
{
    private long roomId;
    private long userId;
    private int count;
    private byte[] data;

    public DataResponse()
    {
    }
    
    private DataResponse(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public DataResponse(int commandId, EncryptType packetType, boolean secure)
    {
        // Always passes command id 15313 and secure false to Packet, whatever commandId and secure
        // are given.
        super(15313, packetType, false);
    }
    
    private DataResponse(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    private void setData(byte[] data)
    {
        this.data = data;
    }
    
    private void setRoomId(long roomId)
    {
        this.roomId = roomId;
    }
    
    private void setUserId(long userId)
    {
        this.userId = userId;
    }
    
    private void setCount(int count)
    {
        this.count = count;
    }
    
    private int getCount()
    {
        return count;
    }
    
    @Override
    public final Response decrypt()
    {
        // Reads room id, user id, count, then a length-prefixed block, in that order. Moving any read
        // shifts every field after it.
        super.decrypt();
        roomId = readInt();
        userId = readInt();
        // The count and the block length are each one unsigned byte, so both lie in 0..255. A
        // length byte of 0 asks readBytes for no bytes.
        count = readUnsignedByte();
        data = readBytes(readUnsignedByte());
        return this;
    }
    
    public final long getRoomId()
    {
        return roomId;
    }
    
    public final long getUserId()
    {
        return userId;
    }
    
    public final byte[] getData()
    {
        return data;
    }
}

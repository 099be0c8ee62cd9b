/*
 * Decodes the reply to entering a room. The base decrypt runs first, then the fields are read one
 * after another in wire order.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Answer to entering a room (15300): result code, room id, then the value handed to onEnterRoom.
 */
public final class EnterRoomResponse extends Packet
{
    private int code;
    private long roomId;
    private long userList;

    public EnterRoomResponse(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        // The reads below depend on this order; reading roomId before code would shift every field
        // by a byte.
        super.decrypt();
        // A single unsigned byte, so code ranges from 0 to 255.
        code = readUnsignedByte();
        roomId = readInt();
        userList = readInt();
        // Returns itself, so the caller gets the filled-in response.
        return this;
    }
    
    public final int getCode()
    {
        return code;
    }
    
    public final long getRoomId()
    {
        return roomId;
    }
    
    public final long getUserList()
    {
        return userList;
    }
}

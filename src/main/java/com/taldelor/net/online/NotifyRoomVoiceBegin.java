/*
 * Decodes a notice that a user began speaking. After the base decrypt, it reads the room id, the
 * user id and the user's name in that wire order.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Another user started talking in a room (15311): room id, user id, user name.
 */
public final class NotifyRoomVoiceBegin extends Packet
{
    private long roomId;
    private long userId;
    private String username;

    public NotifyRoomVoiceBegin(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        // Room id, then user id, then name: swapping any of these reads would misassign every
        // later field.
        roomId = readInt();
        userId = readInt();
        username = readString();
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
    
    public final String getUsername()
    {
        return username;
    }
}

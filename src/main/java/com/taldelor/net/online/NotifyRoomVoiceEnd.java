/*
 * Decodes a notice that a user stopped speaking. After the base decrypt, it reads the room id and
 * then the user id.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * A user stopped talking in a room (15316): room id, user id.
 */
public final class NotifyRoomVoiceEnd extends Packet
{
    private long roomId;
    private long userId;

    /**
     * Unlike the reply classes, this takes no request id, since the notice answers no request.
     */
    public NotifyRoomVoiceEnd(int commandId, EncryptType type, boolean secure)
    {
        super(commandId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        // The base decrypt runs before the two reads, which follow the wire order.
        super.decrypt();
        roomId = readInt();
        userId = readInt();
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
}

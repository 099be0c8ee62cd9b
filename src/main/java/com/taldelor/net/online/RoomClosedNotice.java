/*
 * Decodes a closed-room notice. It uses the implicit no-argument constructor, and after the base
 * decrypt reads one four-byte room id.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;

/**
 * A room was closed: its id. The command table has no entry for it, so none arrives.
 */
public final class RoomClosedNotice extends Packet
{
    private long roomId;

    @Override
    public final Response decrypt()
    {
        super.decrypt();
        roomId = readInt();
        return this;
    }
    
    public final long getRoomId()
    {
        return roomId;
    }
}

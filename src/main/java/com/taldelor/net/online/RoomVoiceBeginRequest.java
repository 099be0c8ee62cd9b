/*
 * Builds the request to take the mic in a room. setRoomId stores the id, and encode writes it as a
 * four-byte int before the base class encoding.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class RoomVoiceBeginRequest extends Packet
{
    /**
     * Stays 0 until setRoomId runs, so encoding without that call sends room 0.
     */
    private long roomId;

    public RoomVoiceBeginRequest()
    {
    }
    
    private RoomVoiceBeginRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    /**
     * The command id is fixed at 15309 with secure set. The commandId and secure arguments are not
     * used.
     */
    public RoomVoiceBeginRequest(int commandId, EncryptType packetType, boolean secure)
    {
        super(15309, packetType, true);
    }
    
    private RoomVoiceBeginRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setRoomId(long roomId)
    {
        this.roomId = roomId;
    }
    
    @Override
    public final byte[] encode()
    {
        // Only the low 32 bits are sent, so room id 5000000000 goes out as 705032704.
        getBuffer().putInt((int) roomId);
        // The body holds exactly the four room-id bytes when the base encode takes over.
        return super.encode();
    }
}

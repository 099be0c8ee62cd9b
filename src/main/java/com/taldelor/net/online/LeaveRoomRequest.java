/*
 * Builds the request to leave a room. setRoomId stores the id, and encode writes it as a four-byte
 * int ahead of the base class encoding.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class LeaveRoomRequest extends Packet
{
    /**
     * Stays 0 until setRoomId runs, so encoding without that call sends room 0.
     */
    private long roomId;

    public LeaveRoomRequest()
    {
    }
    
    private LeaveRoomRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    /**
     * The command id is fixed at 15302 with secure set. The commandId and secure arguments are not
     * used.
     */
    public LeaveRoomRequest(int commandId, EncryptType packetType, boolean secure)
    {
        super(15302, packetType, true);
    }
    
    private LeaveRoomRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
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
        // The room id is cut to its low 32 bits, so 4294967297 is sent as 1.
        getBuffer().putInt((int) roomId);
        // The buffer holds exactly the four room-id bytes when the base encode takes over.
        return super.encode();
    }
}

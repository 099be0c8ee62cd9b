/*
 * Builds the request to enter a room. The caller sets a room id, and encode writes that id as a
 * four-byte int into the packet buffer. The base class then turns the buffer into the bytes that
 * are returned.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class EnterRoomRequest extends Packet
{
    /**
     * Stays 0 until setRoomId runs, so encoding without that call sends room 0.
     */
    private long roomId;

    public EnterRoomRequest()
    {
    }
    
    private EnterRoomRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    /**
     * The command id is fixed at 15300 with secure set. The commandId and secure arguments are not
     * used.
     */
    public EnterRoomRequest(int commandId, EncryptType packetType, boolean secure)
    {
        super(15300, packetType, true);
    }
    
    private EnterRoomRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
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
        // Only the low 32 bits go on the wire, so a room id of 4294967297 is sent as 1.
        getBuffer().putInt((int) roomId);
        // The body is written to the buffer first, then the base encode produces the returned
        // bytes.
        return super.encode();
    }
}

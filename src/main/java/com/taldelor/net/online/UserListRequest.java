/*
 * Builds a request for one page of a room's user list. setRoomPage stores both values, and encode
 * writes a four-byte room id and then a single page byte.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class UserListRequest extends Packet
{
    private long roomId;
    /**
     * Held as an int, but always set from a byte and cut back to one byte on encode.
     */
    private int page;

    public UserListRequest()
    {
    }
    
    private UserListRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public UserListRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // The command id is fixed at 15304 with secure set.
        super(15304, packetType, true);
    }
    
    private UserListRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    /**
     * The page comes in as a byte and goes out as one byte, so -1 is sent as 0xFF. The room id keeps
     * only its low 32 bits.
     */
    public final void setRoomPage(long roomId, byte page)
    {
        // Until this runs, both fields are 0, so room 0 and page 0 are sent.
        this.roomId = roomId;
        this.page = page;
    }
    
    @Override
    public final byte[] encode()
    {
        // Wire order is room id then page: five body bytes in all.
        getBuffer().putInt((int) roomId);
        getBuffer().put((byte) page);
        return super.encode();
    }
}

/*
 * Decodes the reply to leaving a room. After the base decrypt, one unsigned byte gives the result
 * code.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Answer to leaving a room (15302): the server's result code.
 */
public final class LeaveRoomResponse extends Packet
{
    private int code;

    public LeaveRoomResponse(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        // One unsigned byte, so code ranges from 0 to 255.
        code = readUnsignedByte();
        return this;
    }
    
    public final int getCode()
    {
        return code;
    }
}

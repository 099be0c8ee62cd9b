/*
 * Decodes the reply to a mic release. After the base decrypt, one unsigned byte gives the result
 * code.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Answer to a mic release (15314): the server's result code.
 */
public final class RoomVoiceEndResponse extends Packet
{
    private int code;

    public RoomVoiceEndResponse(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        // A single unsigned byte, so code ranges from 0 to 255.
        code = readUnsignedByte();
        return this;
    }
    
    public final int getCode()
    {
        return code;
    }
}

/*
 * Decodes the reply to a mic request. After the base decrypt, one unsigned byte gives the result
 * code.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Answer to a mic request (15309): the server's result code.
 */
public final class RoomVoiceBeginResponse extends Packet
{
    private int code;

    public RoomVoiceBeginResponse(int commandId, int requestId, EncryptType type, boolean secure)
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

/*
 * Decodes the login reply. After the base decrypt, it reads one unsigned result byte and then the
 * four-byte user id.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Answer to the chat server login (15002): a result code, 0 for success, then the user's id.
 * Read plain, before the session has a key.
 */
public final class UserLoginResponse extends Packet
{
    private int code;
    private long userId;

    public UserLoginResponse(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        // A single unsigned byte, so code ranges from 0 to 255.
        code = readUnsignedByte();
        // Read after the code in wire order; getUserId returns it widened to long.
        userId = readInt();
        return this;
    }
    
    public final int getCode()
    {
        return code;
    }
    
    public final long getUserId()
    {
        return userId;
    }
}

/*
 * Declares a request type with no fields and no overrides, so building and reading it is left
 * wholly to Packet.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class LogoutRequest extends Packet
{
    /**
     * The only public constructor. The private ones hand their arguments straight to the Packet
     * constructors with the same parameter types.
     */
    public LogoutRequest()
    {
    }
    
    private LogoutRequest(final int version, final int commandId, final EncryptType type, final boolean secure)
    {
        super(version, commandId, type, secure);
    }
    
    private LogoutRequest(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private LogoutRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

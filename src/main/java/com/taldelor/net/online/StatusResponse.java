/*
 * Declares a response type with no fields and no overrides, so Packet alone encodes and decodes
 * it.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class StatusResponse extends Packet
{
    /**
     * The only public constructor. The private constructors hand their arguments unchanged to the
     * Packet constructors with the same shape.
     */
    public StatusResponse()
    {
    }
    
    private StatusResponse(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }
    
    private StatusResponse(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private StatusResponse(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

/*
 * Declares a response type with no fields or overrides of its own, so Packet alone encodes and
 * decodes it.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class ErrorResponse extends Packet
{
    /**
     * The only public constructor. The private constructors forward their arguments unchanged to
     * the Packet constructors with the same shape.
     */
    public ErrorResponse()
    {
    }
    
    private ErrorResponse(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }
    
    private ErrorResponse(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private ErrorResponse(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

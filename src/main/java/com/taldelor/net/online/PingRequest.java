/*
 * Declares a request type that adds nothing to Packet, so its wire form is whatever Packet
 * produces and reads.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class PingRequest extends Packet
{
    /**
     * Public no-argument constructor. The private constructors pass their arguments unchanged to
     * the Packet constructors with the same shape.
     */
    public PingRequest()
    {
    }
    
    private PingRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }
    
    private PingRequest(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private PingRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

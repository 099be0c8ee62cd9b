/*
 * Defines a request type with no fields and no overridden methods, so Packet handles building and
 * reading it.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class CancelRequest extends Packet
{
    /**
     * Public no-argument entry point. Each private constructor forwards its arguments unchanged to
     * the Packet constructor with the same parameter types.
     */
    public CancelRequest()
    {
    }
    
    private CancelRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }
    
    private CancelRequest(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private CancelRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

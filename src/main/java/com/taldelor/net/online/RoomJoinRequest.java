/*
 * Declares a request type that adds no fields and no encode or decrypt logic, leaving every wire
 * detail to Packet.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class RoomJoinRequest extends Packet
{
    /**
     * The only public constructor. Each private constructor forwards its arguments unchanged to
     * the Packet constructor with matching parameters.
     */
    public RoomJoinRequest()
    {
    }
    
    private RoomJoinRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }
    
    private RoomJoinRequest(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private RoomJoinRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.model.PacketType;

public final class ReadyResponse extends Packet
{
    public ReadyResponse()
    {
    }
    
    private ReadyResponse(final int commandId, final int headerLength, final PacketType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }
    
    private ReadyResponse(final int commandId, final PacketType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private ReadyResponse(final int commandId, final PacketType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
}

package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class TimestampRequest extends Packet
{
    private long timestamp;

    public TimestampRequest()
    {
    }
    
    private TimestampRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    /**
     * The command id is fixed at 15300 with secure set. The commandId and secure arguments are not
     * used.
     */
    public TimestampRequest(int commandId, EncryptType packetType, boolean secure)
    {
        super(15300, packetType, true);
    }
    
    private TimestampRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setTimestamp2(long timestamp)
    {
        this.timestamp = timestamp;
    }
    
    @Override
    public final byte[] encode()
    {
        // Only the low 32 bits go on the wire, so a timestamp of 4294967297 is sent as 1.
        getBuffer().putInt((int) timestamp);
        return super.encode();
    }
}

package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class SeedRequest extends Packet
{
    private long seed;

    public SeedRequest()
    {
    }
    
    private SeedRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    /**
     * The command id is fixed at 15302 with secure set. The commandId and secure arguments are not
     * used.
     */
    public SeedRequest(int commandId, EncryptType packetType, boolean secure)
    {
        super(15302, packetType, true);
    }
    
    private SeedRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setSeed(long seed)
    {
        this.seed = seed;
    }
    
    @Override
    public final byte[] encode()
    {
        // The seed is cut to its low 32 bits, so 4294967297 is sent as 1.
        getBuffer().putInt((int) seed);
        return super.encode();
    }
}

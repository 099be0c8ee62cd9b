package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class ValueRequest extends Packet
{
    private long id;
    private int value;

    public ValueRequest()
    {
    }
    
    private ValueRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public ValueRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // The command id is fixed at 15304 with secure set.
        super(15304, packetType, true);
    }
    
    private ValueRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    /**
     * The value comes in as a byte and goes out as one byte, so -1 is sent as 0xFF. The id keeps
     * only its low 32 bits.
     */
    public final void setValue(long id, byte value)
    {
        this.id = id;
        this.value = value;
    }
    
    @Override
    public final byte[] encode()
    {
        getBuffer().putInt((int) id);
        getBuffer().put((byte) value);
        return super.encode();
    }
}

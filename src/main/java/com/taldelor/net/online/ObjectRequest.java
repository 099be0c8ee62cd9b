/*
 * Encodes a request carrying an object id, its ObjectType and a data block, all set by
 * setObjectData before encode. encode writes the id, the type ordinal, a 16-bit length and the
 * data, then delegates to Packet's encode.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.model.ObjectType;
import com.taldelor.net.encrypt.EncryptType;

public final class ObjectRequest extends Packet
{
    private long id;
    private ObjectType objectType;
    private byte[] data;

    public ObjectRequest()
    {
    }
    
    private ObjectRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public ObjectRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // Fixes command id 15306 and secure true, and forwards only packetType.
        super(15306, packetType, true);
    }
    
    private ObjectRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setObjectData(long id, ObjectType objectType, byte[] data)
    {
        this.id = id;
        this.objectType = objectType;
        this.data = data;
    }
    
    @Override
    public final byte[] encode()
    {
        // The long id is narrowed to its low 32 bits, so 4294967297 is written as 1.
        getBuffer().putInt((int) id);
        getBuffer().put((byte) objectType.ordinal());
        getBuffer().putShort((short) data.length);
        getBuffer().put(data);
        return super.encode();
    }
}

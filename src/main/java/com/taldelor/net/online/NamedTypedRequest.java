/*
 * Encodes a request carrying a name, an ObjectType and a data block, all set together by
 * setNamedData. setNamedData must run before encode. encode appends the fields to the shared
 * buffer, then delegates to Packet's encode.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.model.ObjectType;
import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.utils.StringUtil;

public final class NamedTypedRequest extends Packet
{
    private String name;
    private ObjectType objectType;
    private byte[] data;

    public NamedTypedRequest()
    {
    }
    
    private NamedTypedRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public NamedTypedRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // Fixes command id 15200 and secure true, and forwards only packetType.
        super(15200, packetType, true);
    }
    
    private NamedTypedRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setNamedData(String name, ObjectType objectType, byte[] data)
    {
        this.name = name;
        this.objectType = objectType;
        this.data = data;
    }
    
    @Override
    public final byte[] encode()
    {
        byte[] nameBytes = StringUtil.getBytes(name);
        getBuffer().put((byte) nameBytes.length);
        getBuffer().put(nameBytes);
        // The type goes out as its ordinal in one byte. A null objectType throws
        // NullPointerException at this line.
        getBuffer().put((byte) objectType.ordinal());
        // The length is written as a 16-bit short, so values over 65535 wrap: 70000 is written as
        // 4464.
        getBuffer().putShort((short) data.length);
        getBuffer().put(data);
        return super.encode();
    }
}

/*
 * Decodes a message from another user. After the base decrypt it reads the sender name, the
 * payload type, the record id and a length-prefixed payload. The getters hand back the raw payload
 * bytes with their type.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.model.ObjectType;
import com.taldelor.net.encrypt.EncryptType;

/**
 * A message from another user (15202): sender, payload type, record id, 2-byte length, payload.
 */
public final class NotifyShortMsg extends Packet
{
    private String sender;
    private ObjectType type;
    private long recordId;
    private byte[] payload;

    public NotifyShortMsg(int commandId, EncryptType type, boolean secure)
    {
        super(commandId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        sender = readString();
        // The type byte indexes ObjectType by ordinal: 0 gives EMT_TEXT and 3 gives EMT_RICH_TEXT.
        // A byte of 4 or more throws ArrayIndexOutOfBoundsException.
        type = ObjectType.values()[readUnsignedByte()];
        recordId = readInt();
        // The length is an unsigned short read just before the payload, so a payload holds at most
        // 65535 bytes.
        payload = readBytes(readUnsignedShort());
        return this;
    }
    
    public final String getSender()
    {
        return sender;
    }
    
    public final ObjectType getType()
    {
        return type;
    }
    
    public final long getRecordId()
    {
        return recordId;
    }
    
    public final byte[] getPayload()
    {
        return payload;
    }
}

/*
 * Decodes a packet describing one object: its id, room, ObjectType, name, creation time and a data
 * block. decrypt runs Packet's decrypt, reads the fields from the buffer in a fixed order and
 * returns this. The public getters only return what that call stored, so they hold default values
 * until it has run.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.model.ObjectType;
import com.taldelor.net.encrypt.EncryptType;

public final class DetailResponse extends Packet
{
    private long id;
    private long roomId;
    private ObjectType kind;
    private String name;
    private long createTime;
    private byte[] data;

    public DetailResponse()
    {
    }
    
    private DetailResponse(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public DetailResponse(int commandId, EncryptType packetType, boolean secure)
    {
        // Always passes command id 15308 and secure false to Packet, whatever commandId and secure
        // are given.
        super(15308, packetType, false);
    }
    
    private DetailResponse(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    private void setKind(ObjectType kind)
    {
        this.kind = kind;
    }
    
    private void setName(String name)
    {
        this.name = name;
    }
    
    private void setData(byte[] data)
    {
        this.data = data;
    }
    
    private void setRoomId(long roomId)
    {
        this.roomId = roomId;
    }
    
    private void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    private void setId(long id)
    {
        this.id = id;
    }
    
    @Override
    public final Response decrypt()
    {
        // Wire order: id, room id, type index, name, create time, 2-byte length, data. Each read relies on
        // the previous ones consuming exactly their bytes.
        super.decrypt();
        id = readInt();
        roomId = readInt();
        // The type byte is an ordinal index into ObjectType.values(). A byte at or past the number
        // of constants throws ArrayIndexOutOfBoundsException and stops the decode partway.
        kind = ObjectType.values()[readUnsignedByte()];
        name = readString();
        createTime = readInt();
        // The block length is an unsigned 16-bit value, so the data can run up to 65535 bytes.
        // This is wider than the one-byte lengths read by DataResponse.
        data = readBytes(readUnsignedShort());
        return this;
    }
    
    public final long getRoomId()
    {
        return roomId;
    }
    
    public final ObjectType getType()
    {
        return kind;
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final long getCreateTime()
    {
        return createTime;
    }
    
    public final byte[] getData()
    {
        return data;
    }
    
    public final long getId()
    {
        return id;
    }
}

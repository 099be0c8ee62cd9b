/*
 * Decodes a reply holding a result code, a chat host and port, a 32-byte key and an address
 * string. decrypt runs Packet's decrypt, reads those fields from the shared buffer and returns
 * this. getKey and setKey override Packet's versions, so the key lives in this object's own field,
 * and decrypt overwrites that field.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

public final class InfoResponse extends Packet
{
    private int code;
    private String chatHost;
    private int chatPort;
    private byte[] key;
    private String address;

    public InfoResponse()
    {
    }

    public InfoResponse(int version, final int commandId, final EncryptType type, final boolean secure)
    {
        // Passes 15001 and 15000 as the first two Packet arguments with secure false, regardless
        // of the version, commandId and secure values given.
        super(15001, 15000, type, false);
    }
    
    private InfoResponse(final int commandId, final EncryptType type, final boolean secure)
    {
        super(commandId, type, secure);
    }
    
    private InfoResponse(final int commandId, final EncryptType type, final boolean secure,
            final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    private void setChatHost(String chatHost)
    {
        this.chatHost = chatHost;
    }
    
    private void setAddress(String address)
    {
        this.address = address;
    }
    
    private void setCode(int code)
    {
        this.code = code;
    }
    
    private void setChatPort(int chatPort)
    {
        this.chatPort = chatPort;
    }

    @Override
    public final void setKey(byte[] key)
    {
        this.key = key;
    }
    
    @Override
    public final Response decrypt()
    {
        // Reads, in wire order: 1-byte code, 16-byte chat host, 2-byte chat port, 32-byte key, then a
        // string. Changing the order misaligns every later field.
        super.decrypt();
        // get() returns a signed byte, so codes above 127 come out negative. For example, a wire
        // byte 0xFF yields -1.
        code = getBuffer().get();
        chatHost = readFixedString(16);
        chatPort = readUnsignedShort();
        // Takes exactly 32 bytes, replacing any key stored earlier through setKey.
        key = readBytes(32);
        address = readString();
        return this;
    }
    
    @Override
    public final byte[] getKey()
    {
        return key;
    }
    
    public final int getCode()
    {
        return code;
    }
    
    public final String getChatHost()
    {
        return chatHost;
    }
    
    public final int getChatPort()
    {
        return chatPort;
    }
    
    public final String getAddress()
    {
        return address;
    }
}

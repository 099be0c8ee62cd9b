/*
 * Builds the chat server login. setPayload hands over a header, a user name and a body, and encode
 * lays them out as the header, one length byte, the name's bytes and then the body. The result is
 * then passed to the base class encoding.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.utils.StringUtil;

public final class UserLoginRequest extends Packet
{
    /**
     * Written to the buffer exactly as given, with no length prefix of its own.
     */
    private byte[] header;
    private String name;
    /**
     * Follows the name directly, with no length prefix, so it runs to the end of the packet body.
     */
    private byte[] body;

    public UserLoginRequest()
    {
    }
    
    private UserLoginRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    /**
     * The command id is fixed at 15002 with secure set. The commandId and secure arguments are not
     * used.
     */
    public UserLoginRequest(int commandId, EncryptType packetType, boolean secure)
    {
        super(15002, packetType, true);
    }
    
    private UserLoginRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    /**
     * Stores the references, not copies; changes to the arrays before encode runs are what gets
     * sent.
     */
    public final void setPayload(byte[] header, String name, byte[] body)
    {
        this.header = header;
        this.name = name;
        this.body = body;
    }
    
    /**
     * Writes the header, a one-byte name length, the name, then the body. setPayload must run
     * first: a null header or body makes put throw.
     */
    @Override
    public final byte[] encode()
    {
        getBuffer().put(header);
        // The length byte counts these bytes, not characters, so a name with multibyte characters
        // has a larger prefix than its character count.
        byte[] nameBytes = StringUtil.getBytes(name);
        // Name lengths over 255 wrap, so a 256-byte name is prefixed 0.
        getBuffer().put((byte) nameBytes.length);
        getBuffer().put(nameBytes);
        // The body goes last; the base encode then turns the whole buffer into the returned bytes.
        getBuffer().put(body);
        return super.encode();
    }
}

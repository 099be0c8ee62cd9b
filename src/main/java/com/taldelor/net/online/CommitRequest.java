/*
 * Request packet whose public three-argument constructor fixes the command id and the secure flag.
 * It writes no body bytes before handing encoding to Packet.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class CommitRequest extends Packet
{
    public CommitRequest()
    {
    }
    
    private CommitRequest(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public CommitRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // Passes command id 15004 and secure true to Packet whatever values are given. Only
        // packetType is forwarded as supplied.
        super(15004, packetType, true);
    }
    
    private CommitRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    /**
     * Adds nothing to the buffer. The result is exactly what Packet.encode produces.
     */
    @Override
    public final byte[] encode()
    {
        return super.encode();
    }
}

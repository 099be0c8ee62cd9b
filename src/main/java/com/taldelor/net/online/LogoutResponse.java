/*
 * Stands for the logout reply. It only passes its ids and flags to the base class and reads
 * nothing.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

/**
 * Answer to a logout request (15004). Carries nothing the client reads.
 */
public final class LogoutResponse extends Packet
{
    public LogoutResponse(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
}

/*
 * Marks a forced logout from the server. It has no fields and no decode step of its own.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

/**
 * The server logged this user out (15100). Empty; the login thread ends the session on it.
 */
public final class KickPacket extends Packet
{
    public KickPacket(int commandId, EncryptType type, boolean secure)
    {
        super(commandId, type, secure);
    }
}

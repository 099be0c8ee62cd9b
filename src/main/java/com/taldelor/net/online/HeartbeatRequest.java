/*
 * Heartbeat request with an empty body. Its public constructor fixes the command id at 15006 and
 * secure at false, and forwards only the encryption type.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;

public final class HeartbeatRequest extends Packet
{
	public HeartbeatRequest()
	{
	}
	
	private HeartbeatRequest(final int version, final int commandId, final EncryptType type, final boolean secure)
	{
		super(version, commandId, type, secure);
	}

	public HeartbeatRequest(int commandId, EncryptType packetType, boolean secure)
	{
		super(15006, packetType, false);
	}
	
	private HeartbeatRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
	{
		super(commandId, type, secure, version, headerLength, body);
	}
	
	@Override
	public final byte[] encode()
	{
		// Putting a zero-length array writes nothing, so Packet encodes the packet with no body
		// bytes.
		getBuffer().put(new byte[0]);
		return super.encode();
	}
}

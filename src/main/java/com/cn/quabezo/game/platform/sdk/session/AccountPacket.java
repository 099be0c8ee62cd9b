/*
 * Serializes an account to and from a fixed 108-byte record: a 4-byte server id, then 32 bytes of
 * account, 32 of password and 40 of session token. readFrom and toBytes walk the same offsets in
 * the same order, so they must change together.
 */
package com.cn.quabezo.game.platform.sdk.session;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 账号信息
 */
public final class AccountPacket extends AccountInfo {

	/* 登陆唯一标识 */
	public int serverId = -1;

	/**
	 * 4 + 32 + 32 + 40 = 108, so changing a field width means changing this sum.
	 */
	private static final int SIZE = 108;

	/**
	 * When fewer than SIZE bytes are declared, the fields keep their previous values.
	 */
	public void readFrom(byte[] bytes, int offset, int len) {

		if (len >= SIZE) {

			serverId = PacketUtil.readInt(bytes, offset);

			offset += 4;

			int length = 32;

			byte[] buf = new byte[length];

			System.arraycopy(bytes, offset, buf, 0, buf.length);

			account = PacketUtil.decodeString(buf);

			offset += buf.length;

			buf = new byte[length];

			System.arraycopy(bytes, offset, buf, 0, buf.length);

			password = PacketUtil.decodeString(buf);

			offset += buf.length;

			buf = new byte[40];

			System.arraycopy(bytes, offset, buf, 0, buf.length);

			sessionToken = PacketUtil.decodeString(buf);

		}

	}

	public byte[] toBytes() {

		byte[] result = new byte[SIZE];

		int writeOffset = 0;

		PacketUtil.writeInt(serverId, result, writeOffset);

		writeOffset = 4;

		int length = 32;

		byte[] buf = new byte[length];

		PacketUtil.encodeString(account, buf);

		System.arraycopy(buf, 0, result, writeOffset, buf.length);

		writeOffset += buf.length;

		buf = new byte[length];

		PacketUtil.encodeString(password, buf);

		System.arraycopy(buf, 0, result, writeOffset, buf.length);

		writeOffset += buf.length;

		buf = new byte[40];

		PacketUtil.encodeString(sessionToken, buf);

		System.arraycopy(buf, 0, result, writeOffset, buf.length);

		return result;
	}

}

/*
 * Holds one protocol message in a little-endian ByteBuffer over a byte array, with its command id,
 * the request id it answers, a sequence number and encryption settings. Outgoing packets are
 * written into the buffer and turned into wire bytes by encode, which pads and encrypts with key
 * unless the type is UNECRYPT. Incoming packets get their bytes through init or the six-argument
 * constructor, are decrypted once by decrypt, and are then read with the protected helpers in
 * field order. PacketType keeps one prototype per command and hands out copies.
 */
package com.taldelor.net;

import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.utils.DesCipher;
import com.taldelor.utils.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet implements Response {
	private static final long serialVersionUID = 949540337195137304L;
	/* state of packet */
	private static int STATE_NONE = 0;
	private static int STATE_READY = 1;
	private static int STATE_ACTIVE = 2;
	private static int STATE_DONE = 3;
	private static int STATE_ERROR = 4;
	private static int STATE_CLOSED = 5;

	private ByteBuffer buffer;
	private int commandId;
	private int state;
	private boolean encrypted;
	private byte[] key;
	private byte[] data;
	private int bodyLength;
	private Object attachment;
	private int requestCommandId;
	private int seq;
	private Packet parent;
	private long sendTime;
	private long selfUserId;
	private EncryptType encryption;

	/**
	 * Leaves buffer and data null, so encode, decrypt and the read helpers need init to be called
	 * first.
	 */
	public Packet() {
		this.encrypted = false;
		this.sendTime = 0;
		this.state = STATE_READY;
	}

	public Packet(int commandId, int respCmd, EncryptType encryption,
			boolean encrypted) {
		this.encrypted = false;
		this.sendTime = 0;
		this.state = STATE_READY;
		this.requestCommandId = respCmd;
		this.encrypted = encrypted;
		this.commandId = commandId;
		this.encryption = encryption;
		// Outgoing packets write into a fixed 10240-byte array; writing past it makes ByteBuffer
		// throw BufferOverflowException.
		this.data = new byte[10240];
		this.buffer = ByteBuffer.wrap(this.data);
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.buffer.clear();
	}

	public Packet(int commandId, EncryptType encryption, boolean encrypted) {
		this.encrypted = false;
		this.sendTime = 0;
		this.state = STATE_READY;
		this.encrypted = encrypted;
		this.commandId = commandId;
		this.encryption = encryption;
		this.data = new byte[10240];
		this.buffer = ByteBuffer.wrap(this.data);
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.buffer.clear();
	}

	public Packet(int commandId, EncryptType encryption, boolean encrypted,
			int bodyLength, int seq, byte[] data) {
		this.encrypted = false;
		this.sendTime = 0;
		this.state = STATE_READY;
		this.encrypted = encrypted;
		this.commandId = commandId;
		this.encryption = encryption;
		this.bodyLength = bodyLength;
		this.seq = seq;
		this.data = data;
		this.buffer = ByteBuffer.wrap(data);
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.buffer.clear();
	}

	private void setEncryption(EncryptType encryption) {
		this.encryption = encryption;
	}

	private void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	private void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	private void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	private void setRequestCommandId(int requestCommandId) {
		this.requestCommandId = requestCommandId;
	}

	private int getBodyLength() {
		return this.bodyLength;
	}

	private long getSendTime() {
		return this.sendTime;
	}

	public final int getCommandId() {
		return this.commandId;
	}

	public final void setSeq(int seq) {
		this.seq = seq;
	}

	public final void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Wraps the given array without copying it, little-endian from position 0, so reads start at
	 * its first byte.
	 */
	public final void init(EncryptType encryption, int bodyLength,
			int seq, byte[] data) {
		this.encryption = encryption;
		this.bodyLength = bodyLength;
		this.seq = seq;
		this.data = data;
		this.buffer = ByteBuffer.wrap(data);
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.buffer.clear();
	}

	public final void setParent(Packet parent) {
		this.parent = parent;
	}

	public final void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public final EncryptType getEncryption() {
		return this.encryption;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public void setSelfUserId(long selfUserId) {
		this.selfUserId = selfUserId;
	}

	public final int getSeq() {
		return this.seq;
	}

	protected final String readString() {
		// A string is one unsigned length byte followed by that many bytes, so it holds 0 to 255
		// bytes; reading past the limit throws BufferUnderflowException.
		int length = this.readUnsignedByte();
		byte[] bytes = new byte[length];

		this.buffer.get(bytes);

		return StringUtil.getString(bytes);
	}

	protected final String readFixedString(int length) {
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return StringUtil.getString(bytes);
	}

	protected final int readUnsignedShort() {
		return this.buffer.getShort() & 0xffff;
	}

	protected final int readUnsignedByte() {
		return this.buffer.get() & 0xff;
	}

	/**
	 * The signed int is widened to long, so bytes FF FF FF FF read as -1, not 4294967295.
	 */
	protected final long readInt() {
		return this.buffer.getInt();
	}

	protected final byte[] readBytes(int size) {
		byte[] bytes = new byte[size];
		this.buffer.get(bytes);
		return bytes;
	}

	@Override
	public byte[] encode() {
		int size;
		int fixSize;
		if (this.encryption == EncryptType.UNECRYPT) {
			// Returns the bytes written up to position and clears the buffer, so a second encode
			// with no new writes returns an empty array.
			size = buffer.position();
			byte[] load = new byte[size];
			buffer.flip();
			buffer.get(load);
			buffer.clear();
			return load;
		} else {
			try {
				// pad the payload to a multiple of 8 bytes
				fixSize = 8 - (this.buffer.position() % 8);
				this.buffer.put(new byte[fixSize]);

				size = buffer.position();
				byte[] source = new byte[size];
				buffer.flip();
				buffer.get(source);
				buffer.clear();

				return DesCipher.encrypt(this.key, source, 0, fixSize);
			} catch (Exception e) {
				// An encryption failure marks the packet STATE_DONE and surfaces as a
				// RuntimeException; the first exception is only printed.
				this.state = STATE_DONE;
				e.printStackTrace();
				byte[] package2 = new byte[buffer.position()];
				buffer.flip();
				buffer.get(package2);
				buffer.clear();
				throw new RuntimeException();
			}
		}
	}

	@Override
	public Decryptable decrypt() {
		if (this.encryption == EncryptType.UNECRYPT)
			return this;

		try {
			// Decrypts the whole data array, not just bodyLength bytes, and later reads start at
			// position 0 of the decrypted copy.
			buffer = ByteBuffer.wrap(DesCipher.decrypt(this.key, this.data));
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			this.state = 0;
		} catch (Exception e) {
			e.printStackTrace();
			this.state = STATE_DONE;
		}

		// data is dropped on both paths, so decrypt can be run only once per received packet.
		this.data = null;

		return this;
	}
	
	public final Packet copy() {
		Packet pkt = null;
		
		try {
			// Object.clone copies fields shallowly, so the copy shares buffer, data and key with
			// the original until init gives it its own array; if cloning fails, null is returned.
			pkt = (Packet) super.clone();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pkt; 
	}

	@Override
	protected void finalize() throws Throwable {
		this.data = null;
		if (this.buffer != null)
			this.buffer.clear();
		this.buffer = null;
		this.key = null;

		super.finalize();
	}

	public final int getState() {
		return this.state;
	}

	public final ByteBuffer getBuffer() {
		return this.buffer;
	}

	public final boolean isEncrypted() {
		return this.encrypted;
	}

	public byte[] getKey() {
		return this.key;
	}

	public final Object getAttachment() {
		return this.attachment;
	}

	public final Packet getParent() {
		return this.parent;
	}

	public final int getRequestCommandId() {
		return this.requestCommandId;
	}

	public long getSelfUserId() {
		return this.selfUserId;
	}

	@Override
	public Object clone() {
		return copy();
	}
}

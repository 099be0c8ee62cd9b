/*
 * Lists every protocol command as an enum constant holding a prototype Packet of the matching
 * class, built with its command id, the request id a response answers, its EncryptType and a flag.
 * Each constructor registers its constant in PacketRegistry.packets under the command id.
 * findPacket can then map an id read from the wire to a fresh copy of the right packet class. If
 * two constants shared an id, the later one would replace the earlier in the map.
 */
package com.taldelor.net;

import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.net.online.CommitRequest;
import com.taldelor.net.online.UserLoginRequest;
import com.taldelor.net.online.DataResponse;
import com.taldelor.net.online.DetailResponse;
import com.taldelor.net.online.EnterRoomResponse;
import com.taldelor.net.online.HeartbeatRequest;
import com.taldelor.net.online.InfoResponse;
import com.taldelor.net.online.KickPacket;
import com.taldelor.net.online.LeaveRoomResponse;
import com.taldelor.net.online.ListResponse;
import com.taldelor.net.online.LoginRequest;
import com.taldelor.net.online.LogoutResponse;
import com.taldelor.net.online.NamedTypedRequest;
import com.taldelor.net.online.NotifyRoomVoiceBegin;
import com.taldelor.net.online.NotifyRoomVoiceEnd;
import com.taldelor.net.online.NotifyShortMsg;
import com.taldelor.net.online.ObjectRequest;
import com.taldelor.net.online.RangeWriteRequest;
import com.taldelor.net.online.RoomSendMsgResponse;
import com.taldelor.net.online.RoomVoiceBeginResponse;
import com.taldelor.net.online.RoomVoiceEndResponse;
import com.taldelor.net.online.LeaveRoomRequest;
import com.taldelor.net.online.RoomVoiceEndRequest;
import com.taldelor.net.online.ShortMsgResponse;
import com.taldelor.net.online.EnterRoomRequest;
import com.taldelor.net.online.RoomVoiceBeginRequest;
import com.taldelor.net.online.UserListResponse;
import com.taldelor.net.online.UserLoginResponse;
import com.taldelor.net.online.UserListRequest;
import com.taldelor.utils.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public enum PacketType {
	/**
	 * The boolean fills the packet's encrypted field, while the EncryptType decides whether encode
	 * and decrypt run the cipher; the two are set independently.
	 */
	C2L_REQ_LOGIN_API(new LoginRequest(15000, EncryptType.UNECRYPT, true)),
	/**
	 * A response passes its request's id, here 15000, as the second argument, and it becomes
	 * requestCommandId.
	 */
	L2C_RESP_LOGIN_API(new InfoResponse(15001, 15000, EncryptType.UNECRYPT, false)),
	C2U_REQ_LOGIN_API(new UserLoginRequest(15002, EncryptType.UNECRYPT, true)),
	U2C_RESP_LOGIN_API(new UserLoginResponse(15003, 15002, EncryptType.ENCRYPT, false)),
	C2U_REQ_LOGOUT_API(new CommitRequest(15004, EncryptType.ENCRYPT, true)), 
	U2C_RESP_LOGOUT_API(new LogoutResponse(15005, 15004, EncryptType.ENCRYPT, false)), 
	C2U_NOTIFY_CLIENT_ONLINE_API(new HeartbeatRequest(15006, EncryptType.ENCRYPT, false)), 
	U2C_SYN_FORCE_LOGOUT_API(new KickPacket(15100, EncryptType.ENCRYPT, false)), 
	U2C_NOTIFY_PUSH_MSG_API(new ListResponse(15101, EncryptType.ENCRYPT, false)),
	C2U_REQ_SHORT_MSG_API(new NamedTypedRequest(15200, EncryptType.ENCRYPT, true)), 
	U2C_RESP_SHORT_MSG_API(new ShortMsgResponse(15201, 15200, EncryptType.ENCRYPT, false)),
	U2C_NOTIFY_SHORT_MSG_API(new NotifyShortMsg(15202, EncryptType.ENCRYPT, false)), 
	C2U_REQ_ENTER_ROOM_API(new EnterRoomRequest(15300, EncryptType.ENCRYPT, true)),
	U2C_RESP_ENTER_ROOM_API(new EnterRoomResponse(15301, 15300, EncryptType.ENCRYPT, false)),
	C2U_REQ_LEAVE_ROOM_API(new LeaveRoomRequest(15302, EncryptType.ENCRYPT, true)),
	U2C_RESP_LEAVE_ROOM_API(new LeaveRoomResponse(15303, 15302, EncryptType.ENCRYPT, false)),
	C2U_REQ_USER_LIST_API(new UserListRequest(15304, EncryptType.ENCRYPT, true)),
	U2C_RESP_USER_LIST_API(new UserListResponse(15305, 15304, EncryptType.ENCRYPT, true)),
	C2U_REQ_ROOM_SENDMSG_API(new ObjectRequest(15306, EncryptType.ENCRYPT, true)),
	U2C_RESP_ROOM_SENDMSG_API(new RoomSendMsgResponse(15307, 15306, EncryptType.ENCRYPT, false)),
	U2C_NOTIFY_ROOM_RECVTMSG_API(new DetailResponse(15308, EncryptType.ENCRYPT, false)),
	C2U_REQ_ROOM_VOICEBEGIN_API(new RoomVoiceBeginRequest(15309, EncryptType.ENCRYPT, true)),
	U2C_RESP_ROOM_VOICEBEGIN_API(new RoomVoiceBeginResponse(15310, 15309,	EncryptType.ENCRYPT, false)), 
	U2C_NOTIFY_ROOM_VOICEBEGIN_API(new NotifyRoomVoiceBegin(15311, 15310, EncryptType.ENCRYPT, false)),
	C2U_REQ_ROOM_SENDVOICE_API(new RangeWriteRequest(15312, EncryptType.ENCRYPT, false)),
	U2C_NOTIFY_ROOM_RECVVOICE_API(new DataResponse(15313, EncryptType.ENCRYPT, false)), 
	C2U_REQ_ROOM_VOICEEND_API(new RoomVoiceEndRequest(15314, EncryptType.ENCRYPT, true)), 
	U2C_RESP_ROOM_VOICEEND_API(new RoomVoiceEndResponse(15315, 15314, EncryptType.ENCRYPT, false)),
	U2C_NOTIFY_ROOM_VOICEEND_API(new NotifyRoomVoiceEnd(15316, EncryptType.ENCRYPT, false));
	
	/**
	 * Shared template that is never handed out directly, only copied by newPacket.
	 */
	private Packet prototype;

	/**
	 * Builds the prototype through the class's (int, int, EncryptType, boolean) constructor,
	 * passing keepAlive as the boolean; if lookup or construction fails, the error is printed,
	 * prototype stays null and nothing is registered.
	 */
	PacketType(int cmd, int respCmd, boolean keepAlive, 
			EncryptType encryption, Class type){
		try {
			Constructor c = type.getDeclaredConstructor(int.class, int.class, 
					EncryptType.class, boolean.class);
			c.setAccessible(true);
			prototype = (Packet) c.newInstance(cmd, respCmd, encryption, keepAlive);
			PacketRegistry.packets.put(cmd, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as above for classes with an (int, EncryptType, boolean) constructor, whose packets
	 * answer no request.
	 */
	PacketType(int cmd, boolean keepAlive, 
			EncryptType encryption, Class type){
		try {
			Constructor c = type.getDeclaredConstructor(int.class, 
					EncryptType.class, boolean.class);
			c.setAccessible(true);
			prototype = (Packet) c.newInstance(cmd, encryption, keepAlive);
			PacketRegistry.packets.put(cmd, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	PacketType(Packet packet){
		prototype = packet;
		
		// The map lives in a separate class because an enum's own static fields are set only after
		// all its constants are built, so a static map here would still be null when these
		// constructors run.
		PacketRegistry.packets.put(packet.getCommandId(), this);
	}
	
	/**
	 * Returns null for an id no constant registered; cmd is boxed to an Integer key, matching the
	 * boxed keys the constructors put.
	 */
	public static Packet findPacket(int cmd) {
		Log.d("", "find package id --- > "+cmd);
		PacketType type = (PacketType) PacketRegistry.packets.get(cmd);
		return type == null ? null : type.newPacket();
	}
	
	public final Packet newPacket(){
		// Each call returns a new shallow copy that shares the prototype's buffer until init gives
		// it its own array, or null if cloning fails.
		return prototype.copy();
	}
	
	private static HashMap getRegistry(){
		return PacketRegistry.packets;
	}
}

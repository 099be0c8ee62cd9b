/*
 * Maps the PK room screens' texts to Android string resource ids, so the fight and room code names
 * a text by a Java field rather than through the generated R class. Every field is a final int
 * read straight from R, so a renamed or deleted string resource stops the build here rather than
 * failing at run time. The class holds no state and is never instantiated. Callers pass a field to
 * a Context or view that resolves string ids.
 */
package com.cn.quabezo.game.platform.sdk;

import com.pk51.igs.kovsh.R;

/**
 * String ids of the LAN and online PK room texts.
 */
public final class AppStrings {

	/**
	 * Room titles, then the hints shown while creating, waiting for, starting and joining a room.
	 */
	public static final int pkRoomTitle = R.string.pk_pk_room_title;
	public static final int roomTitle = R.string.pk_room_title;
	public static final int createHint = R.string.pk_create_hint;
	public static final int waitingHint = R.string.pk_waiting_hint;
	public static final int startHint = R.string.pk_start_hint;
	public static final int waitForOwner = R.string.pk_wait_for_owner;
	public static final int connecting = R.string.pk_connecting;
	public static final int joining = R.string.pk_joining;
	public static final int leaving = R.string.pk_leaving;
	public static final int cancelling = R.string.pk_cancelling;
	/**
	 * Failure texts for the hotspot, the LAN connection and joining a room, then the notice that
	 * the room was closed.
	 */
	public static final int apCreateFailed = R.string.pk_ap_create_failed;
	public static final int roomFound = R.string.pk_room_found;
	public static final int connectFailed = R.string.pk_connect_failed;
	public static final int joinRoomFailed = R.string.pk_join_room_failed;
	public static final int waitingForHost = R.string.pk_waiting_for_host;
	public static final int roomClosed = R.string.pk_room_closed;
	public static final int hintListLoading = R.string.pk_hint_list_loading;
	public static final int hintSearching = R.string.pk_hint_searching;
	public static final int hintJoinRoom = R.string.pk_hint_join_room;
	public static final int roomQueryFailed = R.string.pk_room_query_failed;
	public static final int errorMsg = R.string.pk_error_msg;
	public static final int loginConnectFailed = R.string.pk_login_connect_failed;
	public static final int gateConnectFailed = R.string.pk_gate_connect_failed;
	/**
	 * A family of numbered connection-error texts with a default; the numbers are the resource
	 * names' own, and choosing one for a given failure is up to the caller.
	 */
	public static final int connectError = R.string.pk_connect_error;
	public static final int connectError1 = R.string.pk_connect_error1;
	public static final int connectError2 = R.string.pk_connect_error2;
	public static final int connectError3 = R.string.pk_connect_error3;
	public static final int connectError4 = R.string.pk_connect_error4;
	public static final int connectError5 = R.string.pk_connect_error5;
	public static final int connectError6 = R.string.pk_connect_error6;
	public static final int connectError7 = R.string.pk_connect_error7;
	public static final int connectError8 = R.string.pk_connect_error8;
	public static final int connectError9 = R.string.pk_connect_error9;
	public static final int connectError10 = R.string.pk_connect_error10;
	public static final int connectError11 = R.string.pk_connect_error11;
	public static final int connectError12 = R.string.pk_connect_error12;
	public static final int connectErrorDefault = R.string.pk_connect_error_default;
	public static final int disconnectHint = R.string.pk_disconnect_hint;
	/**
	 * Only results 0 and 2 have texts here; there is no gameEndResult1 field.
	 */
	public static final int gameEndResult0 = R.string.pk_game_end_result0;
	public static final int gameEndResult2 = R.string.pk_game_end_result2;
	public static final int gameEventHint = R.string.pk_game_event_hint;
	public static final int statusFatalError = R.string.pk_status_fatal_error;
	public static final int statusWarning = R.string.pk_status_warning;
	/**
	 * Button text for the status dialogs above.
	 */
	public static final int dialogOk = R.string.pk_dialog_ok;
}

/*
 * Packet calls build a packet from a PacketType constant, attach the caller's room, map or
 * message, and hand it to the connection; they return nothing. HTTP calls wrap a request in one of
 * the package's *RequestImpl classes, queue it, attach the returned future to it and return that
 * future. Later that request posts a notifier to handler, which reads appKey, username and the
 * listener lists from this object. The four listener lists and the entered-room table are created
 * here and shared by reference with the connection, and every read or change of them in this class
 * locks the list or table itself.
 */
package com.taldelor.client;

import android.graphics.Bitmap;

import com.taldelor.TaldelorAPI;
import com.taldelor.TaldelorChatListener;
import com.taldelor.TaldelorLoginListener;
import com.taldelor.TaldelorProgressListener;
import com.taldelor.TaldelorRoomListener;
import com.taldelor.TaldelorUserListener;
import com.taldelor.absl.AbsBundle;
import com.taldelor.absl.AbsContext;
import com.taldelor.absl.AbsHandler;
import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.bean.TaldelorImageMessage;
import com.taldelor.bean.TaldelorMessage;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorTargetType;
import com.taldelor.bean.TaldelorTargetable;
import com.taldelor.bean.TaldelorTextMessage;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.bean.TaldelorVoiceMessage;
import com.taldelor.net.ChatConnection;
import com.taldelor.net.TaldelorRequestFuture;
import com.taldelor.net.PacketType;
import com.taldelor.net.model.ObjectType;
import com.taldelor.net.online.NamedTypedRequest;
import com.taldelor.net.online.ObjectRequest;
import com.taldelor.net.online.RangeWriteRequest;
import com.taldelor.net.online.LeaveRoomRequest;
import com.taldelor.net.online.RoomVoiceEndRequest;
import com.taldelor.net.online.EnterRoomRequest;
import com.taldelor.net.online.RoomVoiceBeginRequest;
import com.taldelor.net.online.UserListRequest;
import com.taldelor.net.request.DownloadRequest;
import com.taldelor.utils.StringUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Implements TaldelorAPI over one ChatSession connection and one HTTP queue. Room entry and exit,
 * user lists, mic, voice and chat messages go out as packets on the connection. History, room
 * lists, user info, profile edits, reports and downloads go through httpQueue and return a future.
 */
public final class TaldelorClient implements TaldelorAPI {
    /**
     * Passed to the connection and, through setRequestParams, to history requests.
     */
    private AbsBundle bundle;
    /**
     * Queue for every HTTP call; also handed to the connection and to UserInfoRequestImpl.
     */
    private AbsHttpQueue httpQueue;
    private ArrayList loginListeners;
    /**
     * Package-visible so notifiers can iterate it; the same list object the connection received.
     */
    ArrayList chatListeners;
    /**
     * Shared with the connection; in this class it is read only by getUserState, under its own
     * lock.
     */
    private Hashtable enteredRooms;
    private AbsContext context;
    /**
     * Package-visible; every notifier passes appKey and username as the first two listener
     * arguments.
     */
    String username;
    ArrayList roomListeners;
    String appKey;
    /**
     * Notifiers are posted here with postAbs; package-visible for the *RequestImpl classes.
     */
    AbsHandler handler;
    ArrayList userListeners;
    /**
     * Carries every packet call and answers isOnline and the self user id.
     */
    private ChatConnection connection;

    public TaldelorClient(AbsContext context, String appKey, String username, AbsBundle bundle, AbsHandler handler, AbsHttpQueue httpQueue) {
        super();
        this.enteredRooms = new Hashtable();
        this.loginListeners = new ArrayList();
        this.roomListeners = new ArrayList();
        this.chatListeners = new ArrayList();
        this.userListeners = new ArrayList();
        this.context = context;
        this.bundle = bundle;
        this.httpQueue = httpQueue;
        // The connection gets the same table and list objects stored here, so listeners added or
        // removed later are seen by it without registering again.
        this.connection = new ChatSession(context, this, bundle, this.enteredRooms, this.loginListeners, this.roomListeners, this.chatListeners, this.userListeners, httpQueue, handler);
        this.appKey = appKey;
        this.username = username;
        this.handler = handler;
    }

    /**
     * Joins appKey and username with no separator, so "k1" and "bob" give "k1bob".
     */
    private String buildKey() {
        return this.appKey + this.username;
    }

    /**
     * Null is ignored, and a listener already present by equals is not added twice; the check and
     * the add share the list lock, so concurrent adds cannot create a duplicate.
     */
    @Override
    public final void addChatListener(TaldelorChatListener listener) {
        if (listener != null) {
            synchronized (this.chatListeners) {
                if (!this.chatListeners.contains(listener)) {
                    this.chatListeners.add(listener);
                }
            }
        }
    }

    /**
     * Same null and duplicate rules as addChatListener, on the login list.
     */
    @Override
    public final void addLoginListener(TaldelorLoginListener listener) {
        if (listener != null) {
            synchronized (this.loginListeners) {
                if (!this.loginListeners.contains(listener)) {
                    this.loginListeners.add(listener);
                }
            }
        }
    }

    /**
     * Same null and duplicate rules as addChatListener, on the room list.
     */
    @Override
    public final void addRoomListener(TaldelorRoomListener listener) {
        if (listener != null) {
            synchronized (this.roomListeners) {
                if (!this.roomListeners.contains(listener)) {
                    this.roomListeners.add(listener);
                }
            }
        }
    }

    /**
     * Same null and duplicate rules as addChatListener, on the user list.
     */
    @Override
    public final void addUserListener(TaldelorUserListener listener) {
        if (listener != null) {
            synchronized (this.userListeners) {
                if (!this.userListeners.contains(listener)) {
                    this.userListeners.add(listener);
                }
            }
        }
    }

    /**
     * An empty URL fails with IOException before anything is queued.
     */
    @Override
    public final TaldelorRequestFuture downloadRes(String downloadUrl, String savePath, TaldelorProgressListener listener) throws IOException {
        if (StringUtil.isEmpty(downloadUrl)) {
            throw new IOException("downloadUrl is null");
        }
        DownloadRequest request = new DownloadRequestImpl(this, this.appKey, this.username, downloadUrl, savePath, listener);
        // The future returned by the queue is stored on the request under the request's lock
        // before the caller gets it.
        synchronized (request) {
            TaldelorRequestFuture future = this.httpQueue.postInqueue(request);
            request.setFuture(future);
            return future;
        }
    }

    /**
     * Room id 0 is accepted; only a null room or a negative id is rejected. The room itself rides
     * along as the packet attachment.
     */
    @Override
    public final void enterRoom(TaldelorRoom room) {
        if (room == null || room.getRoomID() < 0) {
            throw new InvalidParameterException("invalid room." + room);
        }

        // newPacket's result is cast to the request class paired with this PacketType constant; a
        // mismatch would throw ClassCastException.
        EnterRoomRequest packet =
                (EnterRoomRequest) PacketType.C2U_REQ_ENTER_ROOM_API.newPacket();
        packet.setRoomId(room.getRoomID());
        packet.setAttachment(room);
        this.connection.send(packet);
    }

    @Override
    public final String getAppKey() {
        return this.appKey;
    }

    /**
     * Only room targets are accepted. With startId or count equal to zero no HTTP request is made:
     * an EmptyHistoryNotifier reports an empty list with code 0, and the returned future wraps a
     * NoOpRunnable. Otherwise the future is returned from inside the synchronized block, so the
     * last return is reached only on the empty path.
     */
    @Override
    public final TaldelorRequestFuture getHistoryMessage(TaldelorTargetable targetable, long startId,
                                                      int count, boolean forward) {
        if (targetable == null) {
            throw new NullPointerException("TaldelorTargetable is null");
        }

        if (!(targetable instanceof TaldelorRoom)) {
            throw new UnsupportedOperationException("only support get room messagelist");
        }

        TaldelorRequestFuture future;
        if (startId == 0 || count == 0) {
            this.handler.postAbs(new EmptyHistoryNotifier(this, targetable, startId, forward));
            future = new TaldelorRequestFuture(new NoOpRunnable(this));
        } else {
            HistoryRequestImpl request =
                    new HistoryRequestImpl(this, targetable, startId, forward);
            // Forward pages begin just past startId and backward pages at startId itself: startId
            // 100 gives 101 forward and 100 backward, while listeners are still told 100.
            long requestStartId = startId == 0 ? 0 : (forward ? startId + 1 : startId);

            // count goes to the request exactly as given; context and bundle come from this
            // client.
            request.setRequestParams(this.context, targetable, requestStartId, count, this.bundle);
            // HistoryNotifier tests getFuture().isCancelled(), so the future is attached to the
            // request within the same locked step as queueing.
            synchronized (request) {

                future = this.httpQueue.postInqueue(request);
                request.setFuture(future);
                return future;
            }
        }

        return future;
    }

    /**
     * Negative pages are rejected. This call uses httpQueue.post where the other HTTP calls use
     * postInqueue. The offset is pageNum shifted left four bits: page 0 starts at 0, page 3 at 48.
     */
    @Override
    public final TaldelorRequestFuture getRoomList(int pageNum) {
        if (pageNum < 0) {
            throw new IllegalArgumentException("invalid pageNum." + pageNum);
        }
        RoomListRequestImpl request =
                new RoomListRequestImpl(this, this.username, pageNum);
        // 16 rooms per page
        request.setOffset(pageNum << 4);

        synchronized (request) {
            TaldelorRequestFuture future = this.httpQueue.post(request);
            request.setFuture(future);
            return future;
        }
    }

    /**
     * Unlike enterRoom, a bad room or a negative page throws IllegalArgumentException here.
     */
    @Override
    public final void getRoomUserList(TaldelorRoom room, int pageNum) {
        if (room == null || room.getRoomID() < 0) {
            throw new IllegalArgumentException("invalid room." + room);
        }

        if (pageNum < 0) {
            throw new IllegalArgumentException("invalid pageNum." + pageNum);
        }

        UserListRequest packet =
                (UserListRequest) PacketType.C2U_REQ_USER_LIST_API.newPacket();
        // pageNum is narrowed to a byte, so only 0 to 127 go out unchanged; 200 would be sent as
        // -56, while the attachment map below keeps the full int under "page" beside the room
        // under "room".
        packet.setRoomPage(room.getRoomID(), ((byte) pageNum));
        HashMap attachment = new HashMap();
        attachment.put("room", room);
        attachment.put("page", Integer.valueOf(pageNum));
        packet.setAttachment(attachment);
        this.connection.send(packet);
    }

    /**
     * UserInfoRequestImpl also receives httpQueue for its base class; the result reaches user
     * listeners through UserInfoNotifier.
     */
    @Override
    public final TaldelorRequestFuture getUserInfo(TaldelorUser user) {
        if (user == null) {
            throw new IllegalArgumentException("invalid user." + user);
        }
        UserInfoRequestImpl request =
                new UserInfoRequestImpl(this, this.httpQueue);
        request.setUser(user);

        synchronized (request) {
            TaldelorRequestFuture future = this.httpQueue.postInqueue(request);
            request.setFuture(future);
            return future;
        }
    }

    /**
     * Two keys are recognised; any other key, including null, yields null.
     * "taldelor_entered_rooms" returns a new ArrayList of the table's values, built under the
     * table's lock so later table changes do not alter it. "taldelor_self_userid" returns the
     * connection's id boxed as a Long.
     */
    @Override
    public final Object getUserState(String key) {
        Object state = null;
        if ("taldelor_entered_rooms".equals(key)) {
            synchronized (this.enteredRooms) {
                Enumeration rooms = this.enteredRooms.elements();
                ArrayList roomList = new ArrayList();
                while (rooms.hasMoreElements()) {
                    roomList.add(rooms.nextElement());
                }
                return roomList;
            }
        } else if ("taldelor_self_userid".equals(key)) {
            return Long.valueOf(this.connection.getSelfUserId());
        }

        return state;
    }

    @Override
    public final String getUsername() {
        return this.username;
    }

    @Override
    public final boolean isOnline() {
        return this.connection.isOnline();
    }

    /**
     * Same room checks and exception type as enterRoom; the room rides along as the attachment.
     */
    @Override
    public final void leaveRoom(TaldelorRoom room) {
        if (room == null || room.getRoomID() < 0) {
            throw new InvalidParameterException("invalid room." + room);
        }

        LeaveRoomRequest packet =
                (LeaveRoomRequest) PacketType.C2U_REQ_LEAVE_ROOM_API.newPacket();
        packet.setRoomId(room.getRoomID());
        packet.setAttachment(room);
        this.connection.send(packet);
    }

    /**
     * Delegates to the connection, which holds the shared login listener list.
     */
    @Override
    public final void login() {
        this.connection.login();
    }

    /**
     * Delegates to the connection.
     */
    @Override
    public final void logout() {
        this.connection.logout();
    }

    /**
     * Only the client's own user may be edited: the user's username must equal this client's
     * username exactly. The bitmap goes to modifyUser with the user, and the result arrives
     * through ModifyUserNotifier.
     */
    @Override
    public final TaldelorRequestFuture modifyUserInfo(TaldelorUser user, Bitmap bitmap) {
        if (user == null || !user.getUsername().equals(this.username)) {
            throw new IllegalArgumentException("invalid user." + user);
        }
        ModifyUserRequestImpl request =
                new ModifyUserRequestImpl(this);
        request.modifyUser(user, bitmap);

        synchronized (request) {
            TaldelorRequestFuture future = this.httpQueue.postInqueue(request);
            request.setFuture(future);
            return future;
        }
    }

    /**
     * Only a null room is rejected; the room id is sent as it is.
     */
    @Override
    public final void releaseMic(TaldelorRoom room) {
        if (room == null) {
            throw new InvalidParameterException("invalid room." + room);
        }

        RoomVoiceEndRequest packet =
                (RoomVoiceEndRequest) PacketType.C2U_REQ_ROOM_VOICEEND_API.newPacket();
        packet.setRoomId(room.getRoomID());
        packet.setAttachment(room);
        this.connection.send(packet);
    }

    /**
     * Clears under the list lock; the list object stays the same, so the connection's reference to
     * it keeps working.
     */
    @Override
    public final void removeAllChatListener() {
        synchronized (this.chatListeners) {
            this.chatListeners.clear();
        }
    }

    /**
     * Clears in place under the lock, as in removeAllChatListener.
     */
    @Override
    public final void removeAllLoginListener() {
        synchronized (this.loginListeners) {
            this.loginListeners.clear();
        }
    }

    /**
     * Clears in place under the lock, as in removeAllChatListener.
     */
    @Override
    public final void removeAllRoomListener() {
        synchronized (this.roomListeners) {
            this.roomListeners.clear();
        }
    }

    /**
     * Clears in place under the lock, as in removeAllChatListener.
     */
    @Override
    public final void removeAllUserListener() {
        synchronized (this.userListeners) {
            this.userListeners.clear();
        }
    }

    /**
     * Null is ignored; removing an absent listener does nothing.
     */
    @Override
    public final void removeChatListener(TaldelorChatListener listener) {
        if (listener != null) {
            synchronized (this.chatListeners) {
                this.chatListeners.remove(listener);
            }
        }
    }

    /**
     * Null is ignored; removing an absent listener does nothing.
     */
    @Override
    public final void removeLoginListener(TaldelorLoginListener listener) {
        if (listener != null) {
            synchronized (this.loginListeners) {
                this.loginListeners.remove(listener);
            }
        }
    }

    /**
     * Null is ignored; removing an absent listener does nothing.
     */
    @Override
    public final void removeRoomListener(TaldelorRoomListener listener) {
        if (listener != null) {
            synchronized (this.roomListeners) {
                this.roomListeners.remove(listener);
            }
        }
    }

    /**
     * Null is ignored; removing an absent listener does nothing.
     */
    @Override
    public final void removeUserListener(TaldelorUserListener listener) {
        if (listener != null) {
            synchronized (this.userListeners) {
                this.userListeners.remove(listener);
            }
        }
    }

    /**
     * Checks run in this order: empty reported username or null message, non-room target, missing
     * sender, then a sender username differing from the reported user's. Text messages send their
     * text, while voice and image messages send their download URL; any other message type skips
     * report() and the request is queued as constructed. The reported user reaches listeners
     * through ReportRequestImpl and ReportNotifier.
     */
    @Override
    public final TaldelorRequestFuture report(TaldelorUser user, int type, String content,
                                           TaldelorMessage message) {
        if (StringUtil.isEmpty(user.getUsername()) || message == null) {
            throw new NullPointerException("reportTarget\'s username is null");
        }

        if (!(message.getTarget() instanceof TaldelorRoom)) {
            throw new UnsupportedOperationException("only support report room message");
        }

        content = StringUtil.escapeNull(content);
        ReportRequestImpl request =
                new ReportRequestImpl(this, user);
        if (message.getSender() == null) {
            throw new IllegalArgumentException("message dont include sender");
        }

        if (!message.getSender().getUsername().equals(user.getUsername())) {
            throw new IllegalArgumentException(
                    "message sender\'s username dont match reportTarget\'s username");
        }

        // report receives each ObjectType constant's ordinal as the message type, so reordering that
        // enum changes the values sent.
        if ((message instanceof TaldelorTextMessage)) {
            request.report(type, content, ObjectType.EMT_TEXT.ordinal(),
                    ((TaldelorTextMessage) message).getText(), user.getUsername(), message.getRecordID());
        } else if ((message instanceof TaldelorVoiceMessage)) {
            request.report(type, content, ObjectType.EMT_VOICEFILE_EX.ordinal(),
                    ((TaldelorVoiceMessage) message).getDownloadUrl(), user.getUsername(),
                    message.getRecordID());
        } else if ((message instanceof TaldelorImageMessage)) {
            request.report(type, content, ObjectType.EMT_PICEX.ordinal(),
                    ((TaldelorImageMessage) message).getDownloadUrl(), user.getUsername(),
                    message.getRecordID());
        }

        synchronized (request) {
            TaldelorRequestFuture future = this.httpQueue.postInqueue(request);
            request.setFuture(future);
            return future;
        }
    }

    /**
     * Pairs with releaseMic; only a null room is rejected.
     */
    @Override
    public final void requestMic(TaldelorRoom room) {
        if (room == null) {
            throw new InvalidParameterException("invalid room." + room);
        }

        RoomVoiceBeginRequest packet =
                (RoomVoiceBeginRequest) PacketType.C2U_REQ_ROOM_VOICEBEGIN_API.newPacket();
        packet.setRoomId(room.getRoomID());
        packet.setAttachment(room);
        this.connection.send(packet);
    }

    /**
     * The target type is derived from the message's target. User targets go out as a short-message
     * packet and room targets as a room-message packet, both carrying the message in a map under
     * "message". Any other target type sends nothing.
     */
    @Override
    public final void sendMessageToTarget(TaldelorMessage message) {
        TaldelorTargetType targetType = TaldelorTargetType.getTargetType(message.getTarget());
        switch (targetType) {
            case TALDELOR_USER: {
                NamedTypedRequest packet =
                        (NamedTypedRequest) PacketType.C2U_REQ_SHORT_MSG_API.newPacket();
                HashMap attachment = new HashMap();
                attachment.put("message", message);
                packet.setAttachment(attachment);
                this.connection.send(packet);
                break;
            }
            case TALDELOR_ROOM: {
                ObjectRequest packet =
                        (ObjectRequest) PacketType.C2U_REQ_ROOM_SENDMSG_API.newPacket();
                HashMap attachment = new HashMap();
                attachment.put("message", message);
                packet.setAttachment(attachment);
                this.connection.send(packet);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only a null room is rejected; data, offset and length pass through to the packet unchecked.
     */
    @Override
    public final void sendVoice(TaldelorRoom room, byte[] data, int offset, int length, long duration) {
        if (room == null) {
            throw new InvalidParameterException("invalid room." + room);
        }

        RangeWriteRequest packet =
                (RangeWriteRequest) PacketType.C2U_REQ_ROOM_SENDVOICE_API.newPacket();
        // duration is divided by 20 with integer division and cast to int: 1000 becomes 50, and 59
        // becomes 2.
        packet.setRangeData(room.getRoomID(), ((int) (duration / 20)), data, offset, length);
        packet.setAttachment(room);
        this.connection.send(packet);
    }
}

/*
 * Runs one chat session over a LoginThread, encoding outgoing message requests and turning
 * incoming packets into state changes and listener callbacks. connect() starts the thread, and
 * sendMessage() hands requests to it or, when no live thread exists, marks them with state 5 and
 * feeds them back into dispatchResponse(). prepareSend() fills message payloads, uploading voice
 * and image data through the HTTP queue and waiting for the file URL before the request can go
 * out. dispatchResponse() updates the shared rooms table and the mediaStreams voice pipes on the
 * calling thread, decodes text, voice, image and rich-text payloads, and posts each callback to
 * the handler. A QuitMessage closes every pipe, empties the table and, when dispatched by the
 * current thread, clears connection so the next connect() starts afresh.
 */
package com.taldelor.client;

import com.taldelor.absl.AbsBundle;
import com.taldelor.absl.AbsContext;
import com.taldelor.absl.AbsHandler;
import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.bean.TaldelorDecoder;
import com.taldelor.bean.TaldelorImageMessage;
import com.taldelor.bean.TaldelorMessage;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorTargetable;
import com.taldelor.bean.TaldelorTextMessage;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.bean.TaldelorVoiceMessage;
import com.taldelor.media.BoundedPipedOutputStream;
import com.taldelor.media.LargePipedInputStream;
import com.taldelor.net.ChatConnection;
import com.taldelor.net.TaldelorRequestFuture;
import com.taldelor.net.Packet;
import com.taldelor.net.connection.LoginThread;
import com.taldelor.net.model.ObjectType;
import com.taldelor.net.message.CloseMessage;
import com.taldelor.net.message.QuitMessage;
import com.taldelor.net.message.StatusMessage;
import com.taldelor.net.online.DataResponse;
import com.taldelor.net.online.DetailResponse;
import com.taldelor.net.online.EnterRoomResponse;
import com.taldelor.net.online.LeaveRoomResponse;
import com.taldelor.net.online.ListResponse;
import com.taldelor.net.online.NamedTypedRequest;
import com.taldelor.net.online.NotifyRoomVoiceBegin;
import com.taldelor.net.online.NotifyRoomVoiceEnd;
import com.taldelor.net.online.NotifyShortMsg;
import com.taldelor.net.online.ObjectRequest;
import com.taldelor.net.online.RoomClosedNotice;
import com.taldelor.net.online.RoomSendMsgResponse;
import com.taldelor.net.online.RoomVoiceBeginResponse;
import com.taldelor.net.online.RoomVoiceEndResponse;
import com.taldelor.net.online.LeaveRoomRequest;
import com.taldelor.net.online.RoomVoiceEndRequest;
import com.taldelor.net.online.ShortMsgResponse;
import com.taldelor.net.online.EnterRoomRequest;
import com.taldelor.net.online.RoomVoiceBeginRequest;
import com.taldelor.net.online.UserListResponse;
import com.taldelor.net.online.UserListRequest;
import com.taldelor.net.request.UploadFileRequest;
import com.taldelor.net.types.LoginType;
import com.taldelor.utils.ImageUtils;
import com.taldelor.utils.Log;
import com.taldelor.utils.StringUtil;
import com.taldelor.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;

/**
 * ChatConnection subclass that drives a LoginThread and turns incoming packets into listener
 * callbacks. Every callback is posted through the handler rather than called on the receiving
 * thread, and each posted task re-checks listener for null when it runs.
 */
final class ChatSession extends ChatConnection {

    /**
     * Supplies the app key and username that connect() passes to the LoginThread. Each posted task
     * reads it when the task runs, not when it is posted, so setting it to null stops callbacks
     * that are still queued.
     */
    TaldelorClient listener;

    /**
     * The listener lists, httpQueue and the rooms table are held by reference and shared with the caller.
     * Only mediaStreams is created and owned here.
     */
    public ChatSession(AbsContext context, TaldelorClient eventListener, AbsBundle bundle, Hashtable roomHashtable, ArrayList loginListeners, ArrayList roomListeners, ArrayList chatListeners, ArrayList userListeners, AbsHttpQueue httpQueue, AbsHandler handler) {
		super();
		listener = eventListener;
		this.loginListeners = loginListeners;
		this.roomListeners = roomListeners;
		this.chatListeners = chatListeners;
		this.userListeners = userListeners;
		this.httpQueue = httpQueue;
		this.bundle = bundle;
		this.context = context;
		this.rooms = roomHashtable;
		this.handler = handler;
		// Starts empty. Entries are added on NotifyRoomVoiceBegin, removed one at a time on
		// NotifyRoomVoiceEnd, and all removed on QuitMessage.
		mediaStreams = new Hashtable();
	}

	/**
	 * Replaced in connect() only when it is null or destroyed, and set back to null in the quit
	 * branch. disconnect, closeConnection, sendMessage and isConnected each copy it into a local
	 * first, so a concurrent reset cannot turn it null between their check and their use.
	 */
	private LoginThread connection;
	private AbsContext context;
	
	ArrayList loginListeners;
	ArrayList roomListeners;
	ArrayList chatListeners;
	ArrayList userListeners;
	private AbsHttpQueue httpQueue;
	private AbsHandler handler;
	
	private AbsBundle bundle;

	/**
	 * Maps a "roomId-userId" string to a HashMap holding "room", "account", "in" and "out". The
	 * "out" writer is fed by DataResponse packets, and the "in" reader is handed to the listener.
	 */
	private Hashtable mediaStreams;
	/**
	 * Shared room table keyed by room ID. Every write in this class locks the table itself, and
	 * the quit branch holds that same lock while it iterates the values.
	 */
	private Hashtable rooms;
	/**
	 * Only setLastTime and getLastTime touch this value. It is not reset on connect or quit.
	 */
	private long lastTime = 0;
	
	private static void ignoreJoinRoom() {
	}
	private static void ignoreRoomRemoved() {
	}
	/**
	 * Repeated calls while a live thread exists do nothing. listener must be non-null here,
	 * because its app key and username are read before the thread is built.
	 */
	@Override
	public void connect() {
		
		synchronized (this) {
			if (connection == null || connection.isDestroyed()) {
				
				// The context's package name, LoginType.ANDROID and the version string stored in
				// the bundle under "taldelor_version" go to the thread, which is started right
				// after it is built.
				connection = new LoginThread(this, listener.getAppKey(), context.getPackageName(), LoginType.ANDROID, listener.getUsername(), httpQueue, bundle.getString("taldelor_version"));
				connection.start();
			}
		}
	}

	@Override
	public void setLastTime(long value) {
		lastTime = value;
	}
	
	/**
	 * Receives packets from the LoginThread, and also requests that sendMessage hands back with
	 * state 5. Request types mean the call failed, and each has a failure notifier. Response types
	 * are checked for state 0 before their result code is read. Table and pipe updates run on the
	 * calling thread, and only the listener callbacks are deferred through the handler.
	 */
	@Override
	public void dispatchResponse(Packet response) {
		// A null packet is ignored without logging.
		if (response == null)
			return;
		// Every other packet is logged through its toString before the type checks run.
		Log.d("", "====" + response);
		if (response instanceof StatusMessage) {
			// The status is copied to a final local so the task uses the value as it was when the
			// packet arrived.
			final int state = (((StatusMessage) response).getStatus());
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new LoginNotifier(ChatSession.this, state).run();
				}
			});
		} else if (response instanceof CloseMessage) {
			// The close reason goes unchanged to LogoutNotifier.
			final int type = ((CloseMessage) response).getReason();
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new LogoutNotifier(ChatSession.this, type).run();
				}
			});
		} else if (response instanceof EnterRoomRequest) {
			// The request object itself arrives here, for example from sendMessage with state 5,
			// and is passed whole to EnterRoomFailedNotifier. The rooms table is not touched.
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new EnterRoomFailedNotifier(ChatSession.this, response).run();
				}
			});
		} else if (response instanceof EnterRoomResponse) {
			// The room is taken from the attachment of the request this response answers, so an
			// enter-room request must carry its TaldelorRoom as attachment.
			TaldelorRoom r = (TaldelorRoom) ((EnterRoomResponse) response).getParent().getAttachment();
			final int error;
			// The state is checked before the result code. On success the result codes map to
			// errors as errorCodeOf does (0→0, 33→6, 34→7, 35→10, anything else→9999), and only
			// code 0 registers the room. A nonzero state gives 5, and the room is then removed by
			// its own ID instead of the value from getRoomId().
			if (response.getState() == 0) {
				if (((EnterRoomResponse) response).getCode() == 0) {
					error = 0;
					// The key is the room ID returned by the server. The leave paths remove by
					// TaldelorRoom.getRoomID(), so the two IDs must agree for those removals to
					// find the entry.
					synchronized (rooms) {
						rooms.put(((EnterRoomResponse) response).getRoomId(),
								r);
					}
				} else if (((EnterRoomResponse) response).getCode() == 33) {
					error = 6;
					synchronized (rooms) {
						rooms.remove(((EnterRoomResponse) response).getRoomId());
					}
				} else if (((EnterRoomResponse) response).getCode() == 34) {
					error = 7;
					synchronized (rooms) {
						rooms.remove(((EnterRoomResponse) response).getRoomId());
					}
				} else if (((EnterRoomResponse) response).getCode() == 35) {
					error = 10;
					synchronized (rooms) {
						rooms.remove(((EnterRoomResponse) response).getRoomId());
					}
				} else {
					error = 9999;
					synchronized (rooms) {
						rooms.remove(((EnterRoomResponse) response).getRoomId());
					}
				}
			} else {
				error = 5;
				synchronized (rooms) {
					rooms.remove(r.getRoomID());
				}
			}
			// The task is posted after the table update, so by the time the listener runs, the
			// room is already registered or removed.
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new EnterRoomNotifier(ChatSession.this, r, (EnterRoomResponse) response, error).run();
				}
			});
		} else if (response instanceof LeaveRoomRequest) {
			// The leave request came back unanswered, yet the room is still dropped locally before
			// LeaveRoomUnansweredNotifier is posted. The attachment must be the TaldelorRoom.
			final TaldelorRoom r = (TaldelorRoom) ((LeaveRoomRequest) response).getAttachment();
			synchronized (rooms) {
				rooms.remove(r.getRoomID());
			}
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new LeaveRoomUnansweredNotifier(ChatSession.this, r).run();
				}
			});
		} else if (response instanceof RoomClosedNotice) {
			// Only the table entry is removed. The posted task calls the empty ignoreRoomRemoved,
			// so no listener method runs for a closed room.
			synchronized (rooms) {
				rooms.remove(((RoomClosedNotice) response).getRoomId());
			}
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						ignoreRoomRemoved();
				}
			});
		} else if (response instanceof QuitMessage) {
			// A quit that arrives after connection is already null does nothing. Otherwise every
			// media pipe is closed, each remaining room gets onLeaveRoom with code 0, and the table is
			// cleared. The quitting LoginThread dispatches this itself; when it is still the
			// connection, setting that to null lets the next connect() start a fresh LoginThread.
			// The lock is connect()'s, so a thread that connect() started in its place is kept.
			if (connection != null) {
				synchronized (this) {
					// Each value is the HashMap built in the NotifyRoomVoiceBegin branch. The
					// writer and the reader are closed in separate try blocks, so a failure
					// closing one still closes the other and the loop goes on to the next entry.
					for (Object o : mediaStreams.values()) {
						HashMap map = (HashMap) o;
						BoundedPipedOutputStream out = (BoundedPipedOutputStream) map
								.get("out");
						LargePipedInputStream in = (LargePipedInputStream) map
								.get("in");
						try {
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mediaStreams.clear();
					synchronized (rooms) {
						for (Object o : rooms.values()) {
							final TaldelorRoom r = ((TaldelorRoom) o);
							// One task is posted per room, each capturing its own final r. The
							// tasks hold the room objects themselves, so clearing the table
							// afterwards does not affect the callbacks.
							handler.postAbs(new Runnable() {
								public void run() {
									
									if (listener != null)
										new QuitLeaveRoomNotifier(ChatSession.this, r).run();
								}
							});
						}
						rooms.clear();
					}
					if (connection == Thread.currentThread())
						connection = null;
				}
			}
		} else if (response instanceof ObjectRequest) {
			// A room-message request that came back unsent. Its attachment map must hold the
			// TaldelorMessage under "message", the same key that prepareSend reads.
			final TaldelorMessage m = (TaldelorMessage) ((HashMap) ((ObjectRequest) response)
					.getAttachment()).get("message");

			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new RoomMessageFailedNotifier(ChatSession.this, m).run();
				}
			});
		} else if (response instanceof NamedTypedRequest) {
			// This is the direct-message counterpart, with the same "message" key, and it reports
			// through UserMessageFailedNotifier.
			final TaldelorMessage m = (TaldelorMessage) ((HashMap) ((NamedTypedRequest) response)
					.getAttachment()).get("message");
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new UserMessageFailedNotifier(ChatSession.this, m).run();
				}
			});
		} else if (response instanceof ShortMsgResponse) {
			// The message is recovered from the parent request's attachment. A state other than 0
			// gives 5 whatever the code. Otherwise errorCodeOf maps the code, so for example 36
			// becomes 14.
			TaldelorMessage m = (TaldelorMessage) ((HashMap) ((ShortMsgResponse) response)
					.getParent().getAttachment()).get("message");
			final int error;
			if (response.getState() == 0) {
				error = errorCodeOf(((ShortMsgResponse) response).getCode());
			} else {
				error = 5;
			}
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null) {
						new SendUserMessageNotifier(ChatSession.this, m, error).run();
					}
				}
			});
		} else if (response instanceof RoomSendMsgResponse) {
			// Room sends use the same mapping. For example, code 17 becomes 11, and an unlisted
			// code such as 1 becomes 9999.
			TaldelorMessage m = (TaldelorMessage) ((HashMap) ((RoomSendMsgResponse) response)
					.getParent().getAttachment()).get("message");
			final int error;
			if (response.getState() == 0) {
				error = errorCodeOf(((RoomSendMsgResponse) response).getCode());
			} else {
				error = 5;
			}
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null) {
						new SendRoomMessageNotifier(ChatSession.this, m, error).run();
					}
				}
			});
		} else if (response instanceof DetailResponse) {
			DetailResponse historyObj = (DetailResponse) response;
			final TaldelorMessage m;
			// This probe object is used only for the contains check below.
			TaldelorRoom room = new TaldelorRoom(historyObj.getRoomId());
			// Hashtable.contains searches values, not keys, so the match depends on TaldelorRoom
			// equality. History for a room that is not in the table is dropped without a callback.
			if (response.getState() == 0 && (rooms.contains(room))) {
				// Target and sender are new objects built from the packet's room ID and name, not
				// the instances stored in the rooms table.
				TaldelorRoom target = new TaldelorRoom(historyObj.getRoomId());
				TaldelorUser sender = new TaldelorUser(historyObj.getName());
				switch (historyObj.getType()) {
				// The whole payload is decoded as text. The message ID is a random UUID, and the
				// server's record ID is set after the switch.
				case EMT_TEXT:
					m = new TaldelorTextMessage(UUID.randomUUID().toString(),
							historyObj.getCreateTime(), target,
							sender);
					((TaldelorTextMessage) m)
							.setText(StringUtil
									.getString(historyObj.getData()));
					break;
				case EMT_VOICEFILE_EX:
					// Payload: duration / 20 (2 bytes), then the download URL.
					try {
						// A stored value of 150 gives a duration of 3000. A payload shorter than
						// two bytes throws inside the try, and the record is dropped without a
						// callback.
						m = new TaldelorVoiceMessage(UUID.randomUUID()
								.toString(), historyObj.getCreateTime(), target,
								sender);
						((TaldelorVoiceMessage) m)
								.setDuration(ByteUtil.bytesToUnsignedShort(
										historyObj.getData()[0],
										historyObj.getData()[1]) * 20);
						((TaldelorVoiceMessage) m).setDownloadUrl(StringUtil
								.getString(historyObj.getData(), 2,
										historyObj.getData().length - 2));
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					break;
				case EMT_PICEX:
					// Payload: URL length (1 byte), URL, thumbnail length (2 bytes), thumbnail.
					try {
						m = new TaldelorImageMessage(UUID.randomUUID()
								.toString(), historyObj.getCreateTime(), target,
								sender);
						// Example: a first byte of 10 reads a 10-byte URL from offset 1, pos
						// becomes 11, the thumbnail length comes from bytes 11 and 12, and the
						// thumbnail starts at 13. A length running past the array throws, and the
						// record is dropped.
						int pos = 0;
						int urlLen = (historyObj.getData()[0] & 0xff);
						String url = StringUtil.getString(
								historyObj.getData(), 1, urlLen);
						pos += urlLen + 1;
						int thumbnailLen = ByteUtil.bytesToUnsignedShort(
								historyObj.getData()[pos++],
								historyObj.getData()[pos++]);
						ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
						thumbStream.write(historyObj.getData(), pos,
								thumbnailLen);
						((TaldelorImageMessage) m)
								.setThumbnailData(thumbStream.toByteArray());
						((TaldelorImageMessage) m).setDownloadUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					break;
				case EMT_RICH_TEXT:
					try {
						// The class stored under "multi_message_class" must declare a (String,
						// long, TaldelorTargetable, TaldelorUser) constructor and implement
						// TaldelorDecoder. If it does not, the exception is caught and the record is
						// dropped.
						m = ((Class<? extends TaldelorMessage>) bundle
								.getSerializable("multi_message_class"))
								.getDeclaredConstructor(String.class,
										long.class,
										com.taldelor.bean.TaldelorTargetable.class,
										TaldelorUser.class).newInstance(
										UUID.randomUUID().toString(),
										historyObj.getCreateTime(), target, sender);

						((TaldelorDecoder) m).decode(context,
								historyObj.getData());
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					break;
				default:
					return;
				}
				// Only branches that built a message reach this line. The default case and every
				// failure path have already returned.
				m.setRecordID(historyObj.getId());
				handler.postAbs(new Runnable() {
					@Override
					public void run() {

						if (listener != null)
							new RoomMessageNotifier(ChatSession.this, m).run();
					}
				});
			}
		} else if (response instanceof NotifyShortMsg) {
			NotifyShortMsg p2pObj = (NotifyShortMsg) response;
			// Processed only when the state is 0. The message target is a TaldelorUser built from
			// the sender name, and getRecordId() fills both the constructor's long argument and
			// the record ID.
			if (response.getState() == 0) {
				TaldelorUser user = new TaldelorUser(p2pObj.getSender());
				TaldelorUser sender = new TaldelorUser(p2pObj.getSender());
				final TaldelorMessage m;
				switch (p2pObj.getType()) {
				case EMT_TEXT:
					m = new TaldelorTextMessage(UUID.randomUUID().toString(),
							p2pObj.getRecordId(), user,
							sender);
					((TaldelorTextMessage) m)
							.setText(StringUtil.getString(p2pObj.getPayload()));
					break;
				// Voice payloads use the same layout as room history: duration / 20 in two bytes,
				// then the URL.
				case EMT_VOICEFILE_EX:
					try {
						m = new TaldelorVoiceMessage(UUID.randomUUID().toString(),
								p2pObj.getRecordId(), user, sender);
						((TaldelorVoiceMessage) m)
								.setDuration(ByteUtil.bytesToUnsignedShort(
										p2pObj.getPayload()[0], p2pObj.getPayload()[1]) * 20);
						((TaldelorVoiceMessage) m).setDownloadUrl(StringUtil
								.getString(p2pObj.getPayload(), 2, p2pObj.getPayload().length-2));
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					break;
				case EMT_PICEX:
					try {
						// Images also use the same layout as room history. The length byte is read
						// with pos++, so after adding urlLen, pos again points at the two
						// thumbnail-length bytes.
						int pos = 0;
						m = new TaldelorImageMessage(UUID.randomUUID().toString(), p2pObj.getRecordId(), user, sender);
						int urlLen = (p2pObj.getPayload()[pos++] & 0xff);
						String url = StringUtil
								.getString(p2pObj.getPayload(), 1, urlLen);
						pos += urlLen;
						int thumbnailLen = ByteUtil.bytesToUnsignedShort(p2pObj.getPayload()[pos++], p2pObj.getPayload()[pos++]);
						ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
						thumbStream.write(p2pObj.getPayload(), pos, thumbnailLen);
						((TaldelorImageMessage) m).setThumbnailData(thumbStream.toByteArray());
						((TaldelorImageMessage) m).setDownloadUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					break;
				case EMT_RICH_TEXT:
					try {
						// The message is built through "multi_message_class" exactly as in room
						// history. Any reflection or decode failure drops the message without a
						// callback.
						TaldelorMessage msg = ((Class<? extends TaldelorMessage>) bundle.getSerializable("multi_message_class")).getDeclaredConstructor(
								String.class,
								long.class,
								com.taldelor.bean.TaldelorTargetable.class,
								TaldelorUser.class).newInstance(UUID.randomUUID()
						.toString(), p2pObj.getRecordId(), user, sender);
						m = msg;
						((TaldelorDecoder)msg).decode(context, p2pObj.getPayload());
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					break;
				default:
					return;
				}
				m.setRecordID(p2pObj.getRecordId());
				handler.postAbs(new Runnable() {
					public void run() {
					
						if (listener != null)
							new UserMessageNotifier(ChatSession.this, m).run();
					}
				});
			}
		} else if (response instanceof UserListRequest) {
			// The attachment must hold a TaldelorRoom under "room" and an Integer under "page". A
			// missing "page" fails on unboxing.
			final HashMap map = (HashMap) ((UserListRequest) response).getAttachment();
			// The room and page the request carried go to RoomUserListFailedNotifier, so the
			// listener knows which page failed.
			final TaldelorRoom room = (TaldelorRoom) map.get("room");
			final int page = (Integer) map.get("page");
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new RoomUserListFailedNotifier(ChatSession.this, room, page).run();
				}
			});
		} else if (response instanceof UserListResponse) {
			final int error;
			// The state check only picks the error code. The attachment and the usernames are
			// still read when the state is not 0.
			if (response.getState() == 0) {
				error = errorCodeOf(((UserListResponse) response).getCode());
			} else {
				error = 5;
			}
			HashMap attachment = (HashMap) ((UserListResponse) response).getParent().getAttachment();
			final TaldelorRoom room = (TaldelorRoom) attachment.get("room");
			// The page number comes back from the request's attachment, so the callback can name
			// the page it answers.
			final int page = (Integer) attachment.get("page");
			final ArrayList memberList = new ArrayList();
			// Usernames become TaldelorUser entries in the order the server sent them. A null
			// array would throw in the loop before any task is posted.
			String[] userIDs = ((UserListResponse) response).getUsernames();
			for (String userID : userIDs) {
				memberList.add(new TaldelorUser(userID));
			}
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new RoomUserListNotifier(ChatSession.this, room, page, memberList, error).run();
				}
			});
		} else if (response instanceof RoomVoiceBeginRequest) {
			// An unanswered mic request is passed whole to RequestMicFailedNotifier.
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new RequestMicFailedNotifier(ChatSession.this, response).run();
				}
			});
		} else if (response instanceof LeaveRoomResponse) {
			final int error;
			if (response.getState() == 0) {
				error = errorCodeOf(((LeaveRoomResponse) response).getCode());
			} else {
				error = 5;
			}
			final TaldelorRoom room = (TaldelorRoom) ((LeaveRoomResponse) response).getParent().getAttachment();
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new LeaveRoomNotifier(ChatSession.this, response).run();
				}
			});
		} else if (response instanceof RoomVoiceEndRequest) {
			// An unanswered mic release is passed whole to ReleaseMicFailedNotifier.
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new ReleaseMicFailedNotifier(ChatSession.this, response).run();
				}
			});
		} else if (response instanceof RoomVoiceBeginResponse) {
			// A state other than 0 gives 5. Otherwise errorCodeOf maps the code, so for example 37
			// becomes 13. The room comes from the request's attachment.
			final int error;
			if (response.getState() == 0) {
				error = errorCodeOf(((RoomVoiceBeginResponse) response).getCode());
			} else {
				error = 5;
			}
			final TaldelorRoom room = (TaldelorRoom) ((RoomVoiceBeginResponse) response).getParent().getAttachment();
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new RequestMicNotifier(ChatSession.this, room, error).run();
				}
			});
		} else if (response instanceof RoomVoiceEndResponse) {
			// Releasing the mic uses the same mapping. For example, code 18 becomes 12.
			final int error;
			if (response.getState() == 0) {
				error = errorCodeOf(((RoomVoiceEndResponse) response).getCode());
			} else {
				error = 5;
			}
			final TaldelorRoom room = (TaldelorRoom) ((RoomVoiceEndResponse) response).getParent().getAttachment();
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new ReleaseMicNotifier(ChatSession.this, room, error).run();
				}
			});
		} else if (response instanceof NotifyRoomVoiceBegin) {
			final TaldelorRoom room = new TaldelorRoom(((NotifyRoomVoiceBegin) response).getRoomId());
			final TaldelorUser user = new TaldelorUser(((NotifyRoomVoiceBegin) response).getUsername());
			// A new pipe pair is made for each stream start. The writer is registered for
			// DataResponse, and the reader is handed to the listener through ReceiveVoiceNotifier.
			LargePipedInputStream in = new LargePipedInputStream();
			BoundedPipedOutputStream out = new BoundedPipedOutputStream();
			try {
				out.connect(in);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// Room and account are stored next to both pipe ends, so the quit and voice-end
			// branches can reach everything by key alone.
			HashMap data = new HashMap();
			data.put("room", room);
			data.put("account", user);
			data.put("in", in);
			data.put("out", out);

			// The key is "roomId-userId". NotifyRoomVoiceEnd and DataResponse must build their
			// lookup key in the same form, or the pipe is never found.
			mediaStreams.put(((NotifyRoomVoiceBegin) response).getRoomId() + "-" + (
				((NotifyRoomVoiceBegin) response).getUserId()), data
			);
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new ReceiveVoiceNotifier(ChatSession.this, room, user, in).run();
				}
			});
		} else if (response instanceof NotifyRoomVoiceEnd) {
			final TaldelorRoom room;
			room = new TaldelorRoom(((NotifyRoomVoiceEnd) response).getRoomId());
			// When the user ID equals this session's own user ID, only onReleaseMic (code 15) is posted and no
			// pipe is touched. Any other user has its writer closed and its entry removed.
			if (((NotifyRoomVoiceEnd) response).getUserId() == response.getSelfUserId()) {
				handler.postAbs(new Runnable() {
					public void run() {
						
						if (listener != null) {
							new OwnVoiceEndNotifier(ChatSession.this, room).run();
						}
					}
				});
			} else {
				HashMap attachment = (HashMap) mediaStreams.get(((NotifyRoomVoiceEnd) response).getRoomId() + "-" +( ((NotifyRoomVoiceEnd) response).getUserId()));
				if (attachment != null) {
					attachment.get("in");
					BoundedPipedOutputStream out = (BoundedPipedOutputStream) attachment
							.get("out");
					
					try {
						// Only the writer is closed here, which ends the stream for the reader the
						// listener holds. The quit branch closes both ends.
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The entry is removed under the same key after closing, and the map is
					// cleared so it keeps no pipe references.
					mediaStreams.remove(((NotifyRoomVoiceEnd) response).getRoomId() + "-" +( ((NotifyRoomVoiceEnd) response).getUserId()));
					attachment.clear();
				}
			}
		} else if (response instanceof DataResponse) {
			DataResponse voice = (DataResponse) response;
			// Audio bytes go to the writer registered under the same "roomId-userId" key, and data
			// for an unknown key is dropped. Each packet's whole data array is written in one call
			// on the dispatching thread.
			HashMap attachment = (HashMap) mediaStreams.get(voice.getRoomId() + "-" + voice.getUserId());
			if (attachment != null) {
				BoundedPipedOutputStream out = (BoundedPipedOutputStream) attachment
						.get("out");
				try {
					out.write(voice.getData(), 0, voice.getData().length);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (response instanceof ListResponse) {
			final ListResponse packet = (ListResponse) response;
			// Only lists whose kind has ordinal 6 reach the listener. All others are
			// ignored.
			if (packet.getKind().ordinal() != 6) {
				return;
			}
			handler.postAbs(new Runnable() {
				public void run() {
					
					if (listener != null)
						new GaggedNotifier(ChatSession.this, packet).run();
				}
			});
		}
	}

	@Override
	public void disconnect() {
		
		// Closes the current thread if there is one, but leaves connection set. connect() builds a
		// new thread only once this one reports destroyed or a QuitMessage clears the field.
		LoginThread p = connection;
		if (p != null) {
			p.close();
		}
	}

	@Override
	public void sendMessage(Packet request) {
		// There are three outcomes. With no thread, or a destroyed one, the request gets state 5
		// and goes back through dispatchResponse, where a request type with a failure branch posts
		// its notifier and any other type gets no callback. With a live thread, the request gets
		// state 1 and is sent.
		LoginThread p = connection;
		if (p != null && p.isDestroyed()) {
			request.setState(5);
			dispatchResponse(request);
		} else if (p != null) {

			request.setState(1);
			p.send(request);
		} else {
			request.setState(5);
			dispatchResponse(request);
		}
	}

	// Maps a server result code to the client's error code.
	private static int errorCodeOf(int object) {
		// Codes 0, 17, 18 and 33 to 37 have fixed results; for example, 35 gives 10 and 17 gives
		// 11. Every other value, negatives included, gives 9999.
		return (object == 0) ? 0 : ((object == 33) ? 6
				: ((object == 34) ? 7 : ((object == 35) ? 10 : ((object == 36) ? 14
						: ((object == 37) ? 13 : ((object == 17) ? 11
								: ((object == 18) ? 12 : 9999)))))));
	}

	@Override
	public void closeConnection() {
		
		// Same body as disconnect(): connection is read once and closed if present.
		LoginThread p = connection;
		if (p != null) {
			p.close();
		}
	}

	@Override
	public boolean prepareSend(Packet request) {
		
		// Only room (ObjectRequest) and direct (NamedTypedRequest) message requests are handled.
		// The target's type picks the cast, so a room target must come in an ObjectRequest and a
		// user target in a NamedTypedRequest, or the cast throws. Voice and image bodies are
		// uploaded first, and the call waits on future.get() until the upload ends. A false return
		// always comes with state 5 or 9999 set.
		if (request instanceof ObjectRequest
				|| request instanceof NamedTypedRequest) {

			TaldelorMessage message = (TaldelorMessage) ((HashMap) request
					.getAttachment()).get("message");
			TaldelorTargetable msgTarget = message.getTarget();

			UploadFileRequest httpRequest;
			if (msgTarget instanceof TaldelorRoom) {
				TaldelorRoom target = (TaldelorRoom) msgTarget;
				if (message instanceof TaldelorTextMessage) {
					TaldelorTextMessage textMessage = (TaldelorTextMessage) message;
					// Text is sent as the raw bytes from StringUtil.getBytes with no length
					// prefix, and the receiving side decodes the whole payload.
					String text = textMessage.getText();
					((ObjectRequest) request).setObjectData(
							target.getRoomID(),
							ObjectType.EMT_TEXT,
							StringUtil
									.getBytes(text));
					return true;
				} else if (message instanceof TaldelorVoiceMessage) {
					TaldelorVoiceMessage voiceMessage = (TaldelorVoiceMessage) message;
					ByteArrayOutputStream voiceData = voiceMessage.getVoiceData();
					// Null voice data gives 9999 without uploading. An upload failure is only
					// printed, shows up as a null URL, and then gives 5.
					if (voiceData != null) {
						ByteArrayOutputStream bos;
						httpRequest = new UploadFileRequest();
						httpRequest.upload(voiceData.toByteArray());
						TaldelorRequestFuture future = httpQueue
								.post(httpRequest);
						try {
							future.get();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String url = httpRequest
								.getFileUrl();
						if (url != null) {
							bos = new ByteArrayOutputStream();
							try {
								// The receiver multiplies this value by 20 again, so durations
								// round down to a multiple of 20; for example, 3010 is sent as 150
								// and read back as 3000.
								bos.write(ByteUtil.intToShortBytes((int)(
										voiceMessage.getDuration() / 20)));
								bos.write(StringUtil.getBytes(url));
	
								((ObjectRequest) request)
										.setObjectData(
												target.getRoomID(),
														ObjectType.EMT_VOICEFILE_EX,
														bos.toByteArray());
								return true;
							} catch (IOException e) {
								e.printStackTrace();
								request.setState(9999);
								return false;
							}
						}
						request.setState(5);
						return false;
					}
					request.setState(9999);
					return false;
				} else if (message instanceof TaldelorImageMessage) {
					TaldelorImageMessage imageMessage = (TaldelorImageMessage) message;

					byte[] imageData = imageMessage.getImageData();
					byte[] thumbnailData = imageMessage.getThumbnailData();
					// A missing image or thumbnail is replaced by an empty array, so the upload still
					// runs with zero bytes.
					if (imageData == null) {
						imageData = new byte[0];
						Log.w("", "you send empty image");
					}
					if (thumbnailData == null) {
						thumbnailData = new byte[0];
						Log.w("", "thumbnail is null");
					}
					// A thumbnail over 3800 bytes only logs a warning. makeThumbnail is applied to
					// every thumbnail, including an empty one.
					if (thumbnailData.length > 3800) {
						Log.w("",
								"thumbnail is larger then 3800 bytes. recompress it.");
					}

					thumbnailData = ImageUtils.makeThumbnail(thumbnailData);
					httpRequest = new UploadFileRequest();
					httpRequest.upload(imageData);
					TaldelorRequestFuture future = httpQueue
							.post(httpRequest);
					try {
						future.get();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String url = httpRequest
							.getFileUrl();
					if (url != null) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] urlData = StringUtil.getBytes(url);
						try {
							// write(int) stores only the low byte of the length, which matches the
							// single byte the EMT_PICEX readers decode, so the URL must stay
							// within 255 bytes to round-trip.
							bos.write(urlData.length);
							bos.write(urlData);
							// The thumbnail length goes in two bytes, which is where the receiving
							// branches read it after the URL.
							bos.write(ByteUtil.intToShortBytes(thumbnailData.length));
							bos.write(thumbnailData);
							((ObjectRequest) request)
									.setObjectData(target.getRoomID(),
											ObjectType.EMT_PICEX,
											bos.toByteArray());
							return true;
						} catch (IOException e) {
							e.printStackTrace();
							request.setState(9999);
							return false;
						}
					}
					request.setState(5);
					return false;
				}
			} else if (msgTarget instanceof TaldelorUser) {
				TaldelorUser target = (TaldelorUser) msgTarget;
				// Direct messages use the same encodings as room messages, written with
				// setNamedData under the target's username instead of the room ID.
				if (message instanceof TaldelorTextMessage) {
					TaldelorTextMessage textMessage = (TaldelorTextMessage) message;
					((NamedTypedRequest) request)
							.setNamedData(target.getUsername(), ObjectType.EMT_TEXT,
									StringUtil
											.getBytes(textMessage.getText()));
					return true;
				} else if (message instanceof TaldelorVoiceMessage) {
					TaldelorVoiceMessage voiceMessage = (TaldelorVoiceMessage) message;
					ByteArrayOutputStream voiceData = voiceMessage.getVoiceData();
					if (voiceData != null) {
						ByteArrayOutputStream bos;
						httpRequest = new UploadFileRequest();
						httpRequest.upload(voiceData.toByteArray());

						TaldelorRequestFuture future = httpQueue
								.post(httpRequest);
						try {
							future.get();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String url = httpRequest
								.getFileUrl();
						if (url != null) {
							bos = new ByteArrayOutputStream();
							try {
								bos.write(ByteUtil.intToShortBytes((int) (voiceMessage.getDuration() / 20)));
								bos.write(StringUtil.getBytes(url));

								((NamedTypedRequest) request)
										.setNamedData(
												target.getUsername(),
														ObjectType.EMT_VOICEFILE_EX,
														bos.toByteArray());
								return true;
							} catch (IOException e) {
								e.printStackTrace();
								request.setState(9999);
								return false;
							}
						}
						request.setState(5);
						return false;
					}
					request.setState(9999);
					return false;
				} else if (message instanceof TaldelorImageMessage) {
					TaldelorImageMessage imageMessage = (TaldelorImageMessage) message;

					byte[] imageData = imageMessage.getImageData();
					byte[] thumbnailData = imageMessage.getThumbnailData();
					if (imageData == null) {
						imageData = new byte[0];
						Log.w("", "you send empty image");
					}
					if (thumbnailData == null) {
						thumbnailData = new byte[0];
						Log.w("", "thumbnail is null");
					}
					if (thumbnailData.length > 3800) {
						Log.w("",
								"thumbnail is larger then 3800 bytes. recompress it.");
					}
					thumbnailData = ImageUtils.makeThumbnail(thumbnailData);
					httpRequest = new UploadFileRequest();
					httpRequest.upload(imageData);
					TaldelorRequestFuture future = httpQueue
							.post(httpRequest);
					try {
						future.get();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String url = httpRequest
							.getFileUrl();
					if (url != null) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] urlData = StringUtil.getBytes(url);
						try {
							bos.write(urlData.length);
							bos.write(urlData);
							bos.write(ByteUtil.intToShortBytes(thumbnailData.length));
							bos.write(thumbnailData);
							((NamedTypedRequest) request).setNamedData(target
									.getUsername(), ObjectType.EMT_PICEX,
									bos.toByteArray());
							return true;
						} catch (IOException e) {
							e.printStackTrace();
							request.setState(9999);
							return false;
						}
					}
					request.setState(5);
					return false;
				}
			}
		}
		// Reached for non-message requests and for message classes not matched above. Both return
		// true without any payload being set here.
		return true;
	}
	
	@Override
	public boolean isConnected() {
		// Connected means a LoginThread exists and reports isLoggedIn(). The field is read once,
		// like the other accessors.
		LoginThread p = connection;
		return p != null ? (p.isLoggedIn()) : false;
	}

	@Override
	public long getLastTime() {
		return lastTime;
	}
}

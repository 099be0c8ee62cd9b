/*
 * Delivers one room-list page to the client's room listeners through onGetRoomList, with the page
 * number kept by RoomListRequestImpl, the rooms and the result code. It runs via the client's
 * handler and is skipped if the future was cancelled. A throwing listener is logged without
 * stopping the others.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;

import java.util.ArrayList;
import java.util.List;

final class RoomListNotifier implements Runnable {
    private RoomListRequestImpl request;
    private List rooms;
    private int code;

    RoomListNotifier(RoomListRequestImpl request, List rooms, int code) {
        super();
        this.request = request;
        this.rooms = rooms;
        this.code = code;
    }

    @Override
    public final void run() {
        if (!this.request.getFuture().isCancelled()) {
            for (TaldelorRoomListener listener : (ArrayList<TaldelorRoomListener>) this.request.client.roomListeners) {
                try {
                    listener.onGetRoomList(this.request.client.appKey, this.request.client.username,
                            this.request.pageNum, this.rooms, this.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

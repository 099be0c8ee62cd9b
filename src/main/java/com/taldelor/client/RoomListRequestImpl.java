/*
 * Room-list request that keeps the page number so RoomListNotifier can report it; onRoomListResult
 * runs the base handling, then queues that notifier on the client's handler.
 */
package com.taldelor.client;

import com.taldelor.net.request.RoomListRequest;

import java.util.List;

final class RoomListRequestImpl extends RoomListRequest {
    final TaldelorClient client;
    final int pageNum;

    RoomListRequestImpl(TaldelorClient client, String username, int pageNum) {
        super();
        this.client = client;
        this.pageNum = pageNum;
    }

    @Override
    public final void onRoomListResult(List rooms, int code) {
        super.onRoomListResult(rooms, code);
        this.client.handler.postAbs(new RoomListNotifier(this, rooms, code));
    }
}

/*
 * Describes the header-only cancel-search request: type 1021 and a 10-byte length, which
 * SearchPlayerController.cancelSearch encodes into a packet of exactly that size.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class MsgCancelSearch
extends PacketBase {
    final SearchPlayerController controller;

    public MsgCancelSearch(SearchPlayerController searchPlayerController) {
        this.controller = searchPlayerController;
        this.header.msgType = 1021;
        this.header.length = 10;
    }
}

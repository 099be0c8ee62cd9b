package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import android.widget.TextView;

/**
 * Caches a row's label view; MsgAdapter.getView stores it as the row's tag.
 */
final class ViewHolder {
    final MsgAdapter adapter;
    TextView label;

    ViewHolder(MsgAdapter msgAdapter) {
        adapter = msgAdapter;
    }
}

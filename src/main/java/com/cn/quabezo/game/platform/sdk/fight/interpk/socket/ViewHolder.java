package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import android.widget.TextView;

/**
 * Caches a row's label view; ZoneListAdapter.getView stores it as the row's tag.
 */
final class ViewHolder {
    final ZoneListAdapter adapter;
    TextView label;

    ViewHolder(ZoneListAdapter zoneListAdapter) {
        adapter = zoneListAdapter;
    }
}

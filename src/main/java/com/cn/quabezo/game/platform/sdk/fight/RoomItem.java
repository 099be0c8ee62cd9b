/*
 * Holds one seat's nickname, avatar bitmap, index and state index so that RoomListAdapter can
 * display them.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 头像和名字
 */
public final class RoomItem implements Serializable {

    // 昵称
    private String name = null;

    //头像
    private Bitmap headPortrait = null;
    
    /**
     * Written by setIndex but has no getter.
     */
    private int index;
    
    /**
     * Picks the corner badge in RoomListAdapter: 0, 1 or 2 selects a badge and any negative value
     * shows none; values above 2 fall outside the three loaded badges.
     */
    private int stateIndex;

    public final String getName() {
        return name;
    }

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setHeadPortrait(Bitmap headPortrait) {
		this.headPortrait = headPortrait;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final Bitmap getHeadPortrait() {
		return this.headPortrait;
	}

	public final void setStateIndex(int stateIndex) {
		this.stateIndex = stateIndex;
	}

	public final int getStateIndex() {
		return stateIndex;
	}
	
}

/*
 * Feeds the built-in avatar grid: one cell per entry of activity.avatarIds, each an ImageView
 * showing the raw bitmap loaded for that id.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

final class IconGridAdapter extends BaseAdapter {
	
	final PersonalInfoActivity activity;
	
	private IconGridAdapter(final PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	IconGridAdapter(final PersonalInfoActivity activity, final byte unused) {
		this(activity);
	}
	
	@Override
	public final int getCount() {
		return activity.avatarIds.length;
	}
	
	@Override
	public final Object getItem(final int position) {
		return null;
	}
	
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	/**
	 * Builds a new ImageView on every call, ignoring convertView. getItem returns null, so callers
	 * use avatarIds[position] instead.
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(SdkUtils.loadRawBitmap(activity, activity.avatarIds[position]));
		return imageView;
	}
	
}

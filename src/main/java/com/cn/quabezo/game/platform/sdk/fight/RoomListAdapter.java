/*
 * Feeds a list of RoomItem seats to an AdapterView, where each row shows the seat's name, avatar
 * and a corner badge chosen by the seat's state index. The three badge bitmaps are loaded once in
 * the constructor. Rows are recycled through a ViewHolder stored as the row view's tag, so the
 * three child lookups happen only when a row is first inflated. The adapter keeps the list it was
 * given and reads it on every call, so changes to that list show the next time the view asks for
 * rows.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public final class RoomListAdapter extends BaseAdapter {
    // 上下文
    private Context context;

    // 对外抽象的数据结构
    private List items;

    // 视图构造器
    private LayoutInflater inflater;

    /**
     * Badge bitmaps in the order await, prepare, game, so a list index equals RoomItem state index
     * 0, 1 or 2.
     */
    private List cornerMarks;
    
    /**
     * 构造方法
     * 
     * @param context
     * @param items
     */
    public RoomListAdapter(Context context, List items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        cornerMarks = new ArrayList();
        // Insertion order here is what ties a state index to a badge; reordering these three lines
        // changes which badge each state shows.
        cornerMarks.add(SdkUtils.loadRawBitmap(context, ResourceUtil.getResId(context, "drawable", "pk_corner_mark_await")));
        cornerMarks.add(SdkUtils.loadRawBitmap(context, ResourceUtil.getResId(context, "drawable", "pk_corner_mark_prepare")));
        cornerMarks.add(SdkUtils.loadRawBitmap(context, ResourceUtil.getResId(context, "drawable", "pk_corner_mark_game")));
    }

    /**
     * 获得一个item
     * 
     * @param position
     * @return
     */
    private RoomItem getItemAt(int position) {
        // The cast is unchecked, so the list must hold only RoomItem objects, and position must
        // lie within 0..size-1 or get throws.
        return (RoomItem) items.get(position);
    }

    /**
     * 获得item的数量
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * 获得item的内容
     */
    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * 获得item的id
     */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * 获得view视图
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // 如果new View就初始化一次Holder
        if (convertView == null)
        {
            convertView = inflater.inflate(
                    ResourceUtil.getResId(context, "layout", "pk_room_item"),
                    null);
            holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(
                    ResourceUtil.getResId(context, "id",
                            "pk_room_item_text"));
            holder.headView = (ImageView) convertView.findViewById(
                    ResourceUtil.getResId(context, "id",
                            "pk_room_item_head_portrait"));
            holder.markView = (ImageView) convertView.findViewById(
                    ResourceUtil.getResId(context, "id",
                            "pk_room_item_corner_mark"));
            
            // The reuse branch reads this tag back, so every freshly inflated row must get its
            // holder here.
            convertView.setTag(holder);
        }
        else
        {// 直接取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        // get item by index
        RoomItem item = getItemAt(position);
        // Text, avatar and badge are set on every call because a recycled row still shows the
        // previous seat's values.
        holder.titleView.setText(item.getName());
        holder.headView.setImageBitmap(item.getHeadPortrait());
        // Seat badge by state (0 await, 1 prepare, 2 game); an empty seat (-1) shows none.
        int stateIndex = item.getStateIndex();
        // Passing null clears any badge left from the recycled row; a stateIndex above 2 would be
        // out of range for cornerMarks.
        holder.markView.setImageBitmap(stateIndex < 0 ? null : (Bitmap) cornerMarks.get(stateIndex));
        
        
        return convertView;
    }
}

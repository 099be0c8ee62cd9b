/*
 * Turns a two-column array of help entries into a ListView backed by a SimpleAdapter, optionally
 * with an icon per entry. Both constructors store their inputs and call createViews at once, which
 * inflates the list, builds the row maps through buildItems and binds their keys to the item
 * layout's views; getView then hands out the finished list.
 */
package com.evmemex.game.set;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pk51.igs.kovsh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要用于实现完成帮助页中的列表视图
 */
public final class HelpListBuilder {
  private Context context;
  private String items[][];
  private int images[];
  private ListView listView;
  private SimpleAdapter adapter;
  
  public HelpListBuilder(Context context, String items[][]) {
    this.context = context;
    this.items = items;
    this.images = null;
    createViews();
  }
  
  public HelpListBuilder(Context context, String items[][], int images[]) {
    this.context = context;
    this.items = items;
    this.images = images;
    createViews();
  }
  
  /**
   * Row i becomes a map holding title from items[i][0] and text from items[i][1], plus img from
   * images[i] when useImg is set, so images needs at least as many entries as items.
   */
  private List buildItems(boolean useImg) {
    List data = new ArrayList();
    for(int i = 0; i < items.length; i++) {
      Map item = new HashMap();
      if(useImg)
        item.put("img", images[i]);
      item.put("title", items[i][0]);
      item.put("text", items[i][1]);
      data.add(item);
    }
    return data;
  }
  
  private void createViews() {
    listView = (ListView)View.inflate(context, R.layout.layout_set_help_list, null);
    // 有图片时使用带图片的条目布局
    if(images == null)
      adapter = new SimpleAdapter(context, buildItems(false), 
          R.layout.layout_set_help_list_item, 
          new String[] {"title", "text"}, 
          new int[] {R.id.id_help_list_title, R.id.id_help_list_text});
    else
      adapter = new SimpleAdapter(context, buildItems(true), 
          R.layout.layout_set_help_list_img, 
          new String[] {"img", "title", "text"}, 
          new int[] {R.id.id_help_list_img, R.id.id_help_list_title, R.id.id_help_list_text});
    listView.setAdapter(adapter);
  }
  
  public final View getView() {
    return listView;
  }
}

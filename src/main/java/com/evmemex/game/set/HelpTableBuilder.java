/*
 * Builds a help table from a string grid in batches of twenty rows, with thin divider views
 * between rows and between cells. The constructor inflates the layout and fills the first batch;
 * later fillTable calls, such as those from the scroll listener, continue from rowIndex, and
 * getView returns the inflated root holding the table.
 */
package com.evmemex.game.set;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pk51.igs.kovsh.R;

/**
 * 用于实现完成帮助页中门派武功以及道具天书表格
 */
public final class HelpTableBuilder {
  private Context context;
  private TableLayout tableLayout;
  private View view;
  
  // 当前已加载的行数
  private int rowIndex;
  /**
   * One string per cell; a leading t marks a heading cell, and rows may differ in length.
   */
  private String rows[][];
  
  public HelpTableBuilder(Context context, String rows[][]) {
    this.context = context;
    // 根据布局文件初始化
    view = View.inflate(context, R.layout.layout_set_help_table, null);
    
    // 取出表格布局
    tableLayout = (TableLayout)view.findViewById(R.id.id_tab_help_table);
    
    rowIndex = 0;
    this.rows = rows;
    // 初始化, 填充表格
    fillTable();
  }
  
  /**
   * 将数据填充进表格
   */
  public final void fillTable() {
    // 创建一个描述表格行布局式样的对象
    TableLayout.LayoutParams rowLayout = 
      new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, 
          LayoutParams.WRAP_CONTENT);
    // 每次加载20行数据
    int i = 0;
    // With 45 rows, the first call adds rows 0 to 19, the second 20 to 39, the third 40 to 44, and
    // any later call adds nothing.
    while(rowIndex < rows.length && i < 20) {
      // A divider goes before every row but the first, so n rows get n minus one lines.
      if(rowIndex != 0) {
        // 创建水平方向线框, 除第一行外在每行之前添加
        View horizonLine = new View(context);
        horizonLine.setBackgroundColor(context.getResources().
            getColor(R.color.SET_TAB_LINE));
        horizonLine.setLayoutParams(
            new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
        tableLayout.addView(horizonLine);
      }
      // 创建一行
      TableRow tableRow = new TableRow(context);
      tableRow.setLayoutParams(rowLayout);
      // 放上表格中的内容
      for(int j = 0; j < rows[rowIndex].length; j++) {
        if(j != 0) {
          // 竖直方向上的线框, 每行的第一个不需要添加
          View verticalLine = new View(context);
          verticalLine.setBackgroundColor(context.getResources().
              getColor(R.color.SET_TAB_LINE));
          verticalLine.setMinimumHeight(38);
          verticalLine.setMinimumWidth(2);
          tableRow.addView(verticalLine);
        }
        String text = rows[rowIndex][j];
        // 创建一个单元
        TextView cell = new TextView(context);
        // A cell such as tName shows Name in the heading colour; any other text is shown unchanged
        // in the body colour.
        if(text.startsWith("t")) {
          // 标题
          cell.setText(text.substring(1));
          cell.setTextColor(context.getResources().getColor(R.color.SET_TAB));
        } else {
          // 条目
          cell.setText(text);
          cell.setTextColor(context.getResources().getColor(R.color.SET_TEXT));
        }
        cell.setMinimumHeight(38);
        cell.setGravity(Gravity.CENTER);
        tableRow.addView(cell);
      }
      tableLayout.addView(tableRow);
      rowIndex++;
      i++;
    }
  }
  
  public final View getView() {
    return view;
  }
}

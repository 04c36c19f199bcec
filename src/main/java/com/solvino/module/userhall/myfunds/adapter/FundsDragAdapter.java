/*
 * Backs a draggable, editable list of funds, each row showing the fund name and id plus a remove
 * button. removeItem and insertItem change the shared list in place and trigger a redraw, so
 * dragging can be done as a removal followed by an insertion. Whether a row's remove button shows
 * depends on whether the fund has a URL.
 */
package com.solvino.module.userhall.myfunds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.userhall.myfunds.bean.ZiXuanFundsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FundsDragAdapter extends BaseAdapter {
    private Context context;
    private List<ZiXuanFundsInfo> funds;
    private int selectedPosition = -1;// 选中的位置
    private boolean draggable = true;
    private boolean editing=false;
    private List<String> indexNames= new ArrayList<String>(Arrays.asList("上证指数", "深圳成指"));//指数列表
    
    
    public FundsDragAdapter(Context context, List<ZiXuanFundsInfo> funds) {
        super();
        this.context = context;
        this.funds = funds;
    }

    @Override
    public int getCount() {
        return funds.size();
    }

    @Override
    public Object getItem(int position) {
        return funds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a remove or insert the same fund can get a
        // different id.
        return position;
    }

    /**
     * 移除item
     * @param position
     */
    public void removeItem(int position) {
        // Later items shift down by one. A position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        funds.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 插入item
     * @param item
     * @param position
     */
    public void insertItem(ZiXuanFundsInfo item, int position) {
        // A position equal to the list size appends. Items at and after the position shift up.
        funds.add(position, item);
        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
     FundsDragViewHolder mHolder = null;

     // This local hides the field of the same name for the rest of the method.
     ZiXuanFundsInfo funds = this.funds.get(position);

     if (convertView == null) {
         convertView = LayoutInflater.from(context).inflate(R.layout.product_category_drag_list_item, null);
         mHolder = new FundsDragViewHolder();
         //为view设置标签
         mHolder.removeButton=(ImageView) convertView.findViewById(R.id.click_remove);
         mHolder.dragHandle=(ImageView)convertView.findViewById(R.id.drag_handle);
         mHolder.itemText=(TextView) convertView.findViewById(R.id.drag_list_item_text);
         mHolder.fundId = (TextView)convertView.findViewById(R.id.tv_fundsID);
         convertView.setTag(mHolder);
     } else {
         //取出holder
         mHolder = (FundsDragViewHolder)convertView.getTag();
     }

         //没有链接的条目显示删除按钮，有链接的隐藏
         if ("".equals(funds.getUrl())|| null == funds.getUrl()) {
             mHolder.removeButton.setVisibility(View.VISIBLE);
         }

         if ((!"".equals(funds.getUrl())&& null != funds.getUrl())) {
             // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
             // shift.
             mHolder.removeButton.setVisibility(View.INVISIBLE);

         }

         // A null name or id shows as empty text.
         mHolder.itemText.setText((funds.getFund_name()==null?"":funds.getFund_name()));
         mHolder.fundId.setText(funds.getFund_id()==null?"":funds.getFund_id());

         return convertView;
	}
	
    private static class FundsDragViewHolder{
        private ImageView removeButton,dragHandle;
        private TextView itemText,fundId;
        private ImageView icon;
    }


}

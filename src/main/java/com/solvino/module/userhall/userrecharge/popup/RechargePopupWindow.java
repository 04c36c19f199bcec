/*
 * Shows the recharge options in a full-screen popup window. The constructor stores the context and
 * item list, then initView inflates the layout, binds the list to a RechargeWayAdapter, sizes the
 * list and sets the window options. A tap on a row is passed on, as its position only, to the
 * listener set through setItemClickListener, if any; a tap does not dismiss the popup. The close
 * button dismisses the window when it is showing.
 */
package com.solvino.module.userhall.userrecharge.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.userhall.userrecharge.adapter.RechargeWayAdapter;
import com.solvino.module.userhall.userrecharge.bean.PopupItemBean;

import java.util.List;

public class RechargePopupWindow extends PopupWindow {
    private View contentView;
    private RechargeWayAdapter adapter;
    private ListView secondListView;
    private LayoutInflater inflater;
    private TextView titleText;
    private ListView listView;
    private RelativeLayout popLayout;
    private ImageView closeButton;
    private Context context;
    private OnItemSelectedListener itemClickListener;
    private List<PopupItemBean> items;
    
 
    public OnItemSelectedListener getItemClickListener() {
		return itemClickListener;
	}

	/**
	 * Can be called after construction, because the row click handler reads this field at tap time
	 * rather than when the handler is installed.
	 */
	public void setItemClickListener(OnItemSelectedListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public RechargePopupWindow(Context context ,List<PopupItemBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // initView runs last, after items and inflater are set, because it builds the adapter from
        // both.
        initView();
    }
    
    private void initView() {
        contentView = inflater.inflate(R.layout.productpop_window_recharge, null);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        popLayout = (RelativeLayout)contentView.findViewById(R.id.rl_poplayout);
        listView = (ListView) contentView.findViewById(R.id.lv_list);
        adapter = new RechargeWayAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	if(itemClickListener!=null){
            	itemClickListener.onItemSelected(position);
            	}
            }
        });
        
        // The list height is fixed as the first row's measured height times a row count clamped to
        // 4..6. Example: with rows 50px high, 2 items give 200, 5 give 250 and 9 give 300, so
        // short lists keep a minimum height and long ones scroll.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter == null) {
        } else {
            View listItem = listAdapter.getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if(listView.getCount()>6){
            params.height = totalHeight * 6;
            listView.setLayoutParams(params);
        }else if(listView.getCount()<4){
            params.height = totalHeight * 4;
            listView.setLayoutParams(params);
        }else{
            params.height = totalHeight * listView.getCount();
            listView.setLayoutParams(params);
        }

        // Matching the parent in both directions makes the window cover the screen, with the
        // animated popLayout drawn inside it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Animation animation=AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_shareboard_animation_in);
        if(popLayout!=null){
        	popLayout.setAnimation(animation);
        }
        
        if (contentView != null) {
            setContentView(contentView);
        }
        
        if(closeButton!=null){
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isShowing()){
                        dismiss();
                    }
                }
            });
        }
        
        // Color 0 is fully transparent, so the window's own background draws nothing behind the
        // layout; focusable lets the window take key events such as Back.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setFocusable(true);
    }
    
    /**
	 * 自定义用户选择listener
	 */
	public interface OnItemSelectedListener{
		/**
		 * Receives the tapped row's index into the item list passed to the constructor.
		 */
		public void onItemSelected(int position);
	}
}

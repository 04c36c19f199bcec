/*
 * Shows a full-screen popup listing bank cards for the user to pick from. The constructor stores
 * the context, the PopupWindowBean and an optional title, then calls initView. initView inflates
 * the layout, puts a DepositCardAdapter over the bean, sizes the list to at most four rows and
 * wires the close button. A row tap only passes its position to the listener; the popup neither
 * dismisses itself nor changes any card's selectflag.
 */
package com.solvino.module.userhall.withdraw.popup;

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
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.userhall.withdraw.adapter.DepositCardAdapter;
import com.solvino.module.userhall.withdraw.bean.PopupWindowBean;

public class CardSelectPopup extends PopupWindow {
	private RelativeLayout rootLayout;
	private ListView cardList;
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private ImageView closeButton;
	private PopupWindowBean bean;
	private DepositCardAdapter adapter;
	private String title;
	private TextView titleText;
	private ListView unusedListView;
	public OnItemSelectListener getListener() {
		return listener;
	}

	public void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
	/**
	 * May be null, in which case taps are ignored. It is read at tap time, so it can be set after
	 * construction.
	 */
	private OnItemSelectListener listener;

	public interface OnItemSelectListener {
		public void onItemSelected(int position);
	}

	public CardSelectPopup(Context context, PopupWindowBean bean, String title) {
		this.context = context;
		this.bean = bean;
		this.title = title;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		contentView = inflater.inflate(R.layout.productpop_window_recharge,
				null);
		closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
		titleText = (TextView) contentView.findViewById(R.id.tv_title);
		rootLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_poplayout);
		cardList = (ListView) contentView.findViewById(R.id.lv_list);
		// An empty title keeps the layout's own title text.
		if (!StringUtil.isEmpty(title)) {
			titleText.setText(title);
		}

		adapter = new DepositCardAdapter(context, bean);
		cardList.setAdapter(adapter);
		cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});

		ListAdapter mListAdapter = cardList.getAdapter();
		int totalheight = 0;
		// Measures only the first row, with unspecified size specs (measure(0, 0)), and takes
		// every row to be that tall.
		if (mListAdapter != null) {
			// 测量第一项的高度
			View listItems = mListAdapter.getView(0, null, cardList);
			listItems.measure(0, 0);
			totalheight = listItems.getMeasuredHeight();
		}

		// 重新设置ListView的高度
		ViewGroup.LayoutParams params = cardList.getLayoutParams();
		// Caps the list at four rows so longer lists scroll. With a 60 px row, six cards give 240
		// px and three cards give 180 px.
		if (cardList.getCount() > 4) {
			params.height = totalheight * 4;
			cardList.setLayoutParams(params);
		} else {
			params.height = totalheight * cardList.getCount();
			cardList.setLayoutParams(params);
		}

		// 设置界面尺寸
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Both sizes are MATCH_PARENT, so the popup covers the window; the visible panel is
		// rl_poplayout, which gets the enter animation.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.umeng_socialize_shareboard_animation_in);
		if (rootLayout != null) {
			rootLayout.setAnimation(animation);
		}
		if (contentView != null) {
			this.setContentView(contentView);
		}
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (CardSelectPopup.this.isShowing()) {
						CardSelectPopup.this.dismiss();
					}
				}
			});
		}
		// A transparent background, plus touchable and focusable, so the popup takes touches and
		// key events while it is shown.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setTouchable(true);
		this.setFocusable(true);
	}
}

/*
 * Supplies the inner card views that CoverFlowAdapter wraps for a FancyCoverFlow, one per
 * IntergrationBean in the list passed in. getCoverFlowItem inflates or reuses a card and fills
 * icon, title and message from the bean. It then sets the bottom button's background, text and
 * clickability from the bean's status. The list is held by reference, so getCount and getItem
 * follow later changes to it. Only status 1 wires a click, which reports the card's position to
 * the OnSignClickListener set at click time.
 */
package com.solvino.module.userhall.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.member.bean.IntergrationBean;
import com.solvino.module.userhall.member.view.FancyCoverFlow;

import java.util.List;

public class IntegrationCoverFlowAdapter extends CoverFlowAdapter {
	private List<IntergrationBean> integrations;

	private OnSignClickListener onSignClickListener;

	private Context context;

	private LayoutInflater inflater;

	public IntegrationCoverFlowAdapter(List<IntergrationBean> integrations, Context context) {
		this.integrations = integrations;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// parseInt throws NumberFormatException when the stored string is not a decimal integer,
		// so the preference has to hold a number before this adapter is built.
		this.screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences()
				.getPreference("screenWidth"));
		this.screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences()
				.getPreference("screenHeight"));
	}

	public OnSignClickListener getOnSignClickListener() {
		return onSignClickListener;
	}

	public void setOnSignClickListener(OnSignClickListener onSignClickListener) {
		this.onSignClickListener = onSignClickListener;
	}

	@Override
	public int getCount() {
		return integrations.size();
	}

	@Override
	public Object getItem(int i) {
		return getIntegration(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private int screenWidth;

	private int screenHeight;

	public class CoverFlowViewHolder {
		public ImageView iconView;

		public TextView bottomView;

		public CharSequence bottomDefaultText;

		public TextView titleView;

		public TextView msgView;
	}

	public static interface OnSignClickListener {

		public void onSignClick(int position);
	}

	@Override
	public View getCoverFlowItem(final int position, View convertView, ViewGroup parent) {
		CoverFlowViewHolder holder;
		if (convertView == null) {
			holder = new CoverFlowViewHolder();
			// Inflating with a null parent leaves the card without layout params. The
			// FancyCoverFlow.LayoutParams set at the end fill that gap, and CoverFlowAdapter
			// copies them to its wrapper.
			convertView = inflater.inflate(R.layout.adapter_fcf_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.bottomView = (TextView) convertView.findViewById(R.id.tv_buttom);
			// Read once from the fresh layout, before any status changes the text, so later binds
			// of this recycled card can restore it.
			holder.bottomDefaultText = holder.bottomView.getText();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_signtitle);
			holder.msgView = (TextView) convertView.findViewById(R.id.tv_signmsg);
			convertView.setTag(holder);
		} else {
			holder = (CoverFlowViewHolder) convertView.getTag();
		}
		holder.iconView.setImageResource(getIntegration(position).getImgres());

		holder.titleView.setText(getIntegration(position).getTitle());
		holder.msgView.setText(getIntegration(position).getDesc());

		// Restores the default label first, because a recycled card may still show the status 2
		// text. A status other than 0, 1 or 2 keeps this label and whatever background the card
		// had.
		holder.bottomView.setText(holder.bottomDefaultText);
		switch (integrations.get(position).getStatus()) {
		case 0:
			holder.bottomView.setBackgroundResource(R.drawable.diag_unpressed_btn_back);
			holder.bottomView.setClickable(false);
			holder.iconView.setImageResource(integrations.get(position).getGrayimgres());
			break;

		case 1:
			holder.bottomView.setBackgroundResource(integrations.get(position).getBackground());
			// setOnClickListener also makes the view clickable again after an earlier status 0 or
			// 2 bind turned that off. The listener captures this bind's position.
			holder.bottomView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onSignClickListener != null)
						onSignClickListener.onSignClick(position);
				}
			});
			break;

		case 2:
			holder.bottomView.setBackgroundResource(R.drawable.diag_unpressed_btn_back);
			holder.bottomView.setText("已签到");
			holder.bottomView.setClickable(false);
			break;
		}

		// The width is 58% of the stored screen width, and the height is 1.34 times the unrounded
		// width. For screenWidth 1080 this gives 626.4 and 839.376, truncated to 626 by 839.
		convertView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (screenWidth * 0.58),
				(int) ((screenWidth * 0.58) * 1.34)));
		return convertView;
	}

	public IntergrationBean getIntegration(int position) {
		return integrations.get(position);
	}
}

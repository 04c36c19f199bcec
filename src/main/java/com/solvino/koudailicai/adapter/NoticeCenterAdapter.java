/*
 * Shows notices in a list, each row with a formatted creation date, a title, a summary and a pin
 * image that is visible only when the notice's top flag is not "0". The constructor reads the
 * screen size once from the app's stored preferences, and the row binding uses the width to cap
 * how wide the title may grow. Item ids come from the notice ids rather than from positions, and
 * rows reuse a holder kept in the view's tag.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.NoticeCenterInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

@SuppressWarnings("rawtypes")
public class NoticeCenterAdapter extends ArrayAdapter {

	private LayoutInflater layoutInflater = null;

	private List<NoticeCenterInfo> item = null;

	private Context mContext;

	private int screenWidth;

	private int screenHeight;

	@SuppressWarnings("unchecked")
	public NoticeCenterAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);

		layoutInflater = LayoutInflater.from(context);

		// Both stored values must be decimal integer strings; otherwise Integer.parseInt throws
		// NumberFormatException and the adapter is not created.
		screenHeight = Integer
				.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		screenWidth = Integer
				.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
		item = items;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the notice's own id, so each id stays tied to its notice when rows move.
		return item.get(position).getNoticeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NoticeCenterInfo ni = item.get(position);

		NoticeCenterHolder noticeHolder;

		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.activity_notice_info, null);

			noticeHolder = new NoticeCenterHolder();

			noticeHolder.noticetimeholder = (TextView) convertView.findViewById(R.id.noticetime);
			noticeHolder.noticetitleholder = (TextView) convertView.findViewById(R.id.noticetitle);
			noticeHolder.noticesummaryholder = (TextView) convertView.findViewById(R.id.noticesummary);
			noticeHolder.noticetopholder = (NetworkImageView) convertView.findViewById(R.id.noticetop);

			convertView.setTag(noticeHolder);
		} else {
			noticeHolder = (NoticeCenterHolder) convertView.getTag();
		}

		// Only the exact string "0" hides the image; any other value, null included, shows it and
		// starts loading the notice's top image URL.
		if ("0".equals(ni.getTop())) {

			noticeHolder.noticetopholder.setVisibility(View.GONE);

		} else {

			noticeHolder.noticetopholder.setVisibility(View.VISIBLE);
			noticeHolder.noticetopholder.setDefaultImageResId(R.drawable.top);
			noticeHolder.noticetopholder.setErrorImageResId(R.drawable.top);

			ImageLoader imageLoader = RequestManager.getImageLoader();
			noticeHolder.noticetopholder.setImageUrl(ni.getTop_img(), imageLoader);

		}

		noticeHolder.noticetimeholder.setText(StringUtil.formatDate(ni.getCreated_at(), "yyyy-MM-dd"));
		noticeHolder.noticetitleholder.setText(ni.getTitle());
		noticeHolder.noticesummaryholder.setText(ni.getSummary());
		// The width left after taking 114 dp off the stored screen width; for example, a 1080 px
		// screen where dipToPx gives 342 leaves a 738 px limit.
		noticeHolder.noticetitleholder.setMaxWidth(screenWidth - StringUtil.dipToPx(mContext, 114.0F));
		return convertView;

	}

	private static class NoticeCenterHolder {

		private TextView noticetimeholder;

		private TextView noticetitleholder;

		private TextView noticesummaryholder;

		private NetworkImageView noticetopholder;
	}

}

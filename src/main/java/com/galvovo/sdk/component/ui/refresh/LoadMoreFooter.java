/*
 * Footer view for the pull list that inflates a layout, keeps handles to its content area,
 * progress bar and hint text, and shows one of three states. Its bottom margin is how far the
 * footer is pulled up; PullListView writes it while the finger moves and animates it back to zero
 * afterwards, while hide and show collapse or restore the content height.
 */
package com.galvovo.sdk.component.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.framework.AppResources;
import com.galvovo.sdk.component.ui.refresh.base.LoadMoreView;

public class LoadMoreFooter extends LinearLayout implements LoadMoreView {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context context;

	private View contentView;
	private View progressBar;
	private TextView hintView;

	public LoadMoreFooter(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置状态
	 * 
	 * @param state 状态
	 */
	public void setState(int state) {
		
		// Widgets are hidden first so only those of the new state end up visible; any value other
		// than READY or LOADING shows the normal hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(AppResources.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(AppResources.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public void setBottomMargin(int height) {
		// Negative values are ignored, so an update to -5 leaves the previous margin in place and
		// the margin stays at zero or above.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	@Override
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 隐藏footer
	 */
	@Override
	public void hide() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		// Height 0 collapses the content while the footer stays attached to the list.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 显示footer
	 */
	@Override
	public void show() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	
	/**
	 * 初始化footer
	 * 
	 * @param context
	 *            上下文
	 */
	private void initView(Context context) {
		this.context =context;
		LinearLayout moreView;
		moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(
				AppResources.layout.layout_pull_footer, null);

		// Inflated with no parent, so it gets explicit match-parent width and wrap-content height
		// once added.
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(AppResources.id.xlistview_footer_content);
		progressBar = moreView.findViewById(AppResources.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView
				.findViewById(AppResources.id.xlistview_footer_hint_textview);
	}


}

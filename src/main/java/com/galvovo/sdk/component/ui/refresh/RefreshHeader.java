/*
 * Pull-to-refresh header with a rotating arrow, a progress bar, a hint text and a last-updated
 * time. setState moves between NORMAL, READY and LOADING: loading swaps the arrow for the progress
 * bar, and going between normal and ready flips the arrow by 180 degrees with an animation that
 * keeps its end pose. PullListView calls setState while the header is pulled and updateTime when a
 * refresh ends.
 */
package com.galvovo.sdk.component.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.framework.AppResources;
import com.galvovo.sdk.component.ui.refresh.base.RefreshView;

public class RefreshHeader extends LinearLayout implements RefreshView {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	// HeaderView是header的ViewGroup
	private LinearLayout container;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	// header提示text
	private TextView hintView;
	private TextView timeView;
	// 当前状态
	private int state = STATE_NORMAL;
	// 旋转动画
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	// 动画时间
	private final int rotateDuration = 180;

	public RefreshHeader(Context context) {
		super(context);
		initView(context);
	}

	public RefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated straight into this layout, so the lookups below search this view's own
		// children.
		container = (LinearLayout)LayoutInflater.from(context).inflate(
				AppResources.layout.layout_pull_header, this);
		timeView = (TextView)findViewById(AppResources.id.xlistview_header_time);
		arrowImage = (ImageView)findViewById(AppResources.id.xlistview_header_arrow);
		hintView = (TextView)findViewById(AppResources.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar)findViewById(AppResources.id.xlistview_header_progressbar);
		// Rotates about the image centre; fill-after keeps the arrow pointing up until the down
		// animation replaces it.
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		rotateUpAnimation.setDuration(180L);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1,
				0.5F);
		rotateDownAnimation.setDuration(180L);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态
	 */
	public void setState(int state) {
		// Repeating the current state returns early, so move events do not restart the arrow
		// animation.
		if (state == this.state) {
			return;
		}
		if (state == STATE_LOADING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// Only a return from READY animates the arrow back down; coming from LOADING just
			// clears any leftover rotation.
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowImage.clearAnimation();
			}
			hintView.setText(AppResources.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintView.setText(AppResources.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_LOADING:
			hintView.setText(AppResources.string.xlistview_header_hint_loading);
			break;
		}

		// Stored last because the branches above compare against the previous state.
		this.state = state;
		
	}
	
	/**
	 * 重置header
	 */
	@Override
	public void reset() {
	}

	@Override
	public void updateTime() {
		// Shows the current time as year-month-day hours:minutes:seconds.
		timeView .setText(StringUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
	}
}

/*
 * Builds a guide overlay by collecting target views to highlight and hint views on a MaskView,
 * which show() lays over the activity's decor view and dismiss() removes. The add methods return
 * this so calls can be chained, and each places its view through createParams, whose signed
 * offsets pick the edge to measure from. Targets take effect only at show(), when their screen
 * bounds are read, so show() must run after the targets are laid out. A Listener, if set, hears
 * when the overlay is shown or dismissed and when its image button is tapped; the builder's own
 * buttons and, by default, any touch on the mask call dismiss().
 */
package com.solvino.koudailicai.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加蒙版view和提示信息
 */
public class GuideBuilder {
	/** 蒙版view */
	private MaskView maskView;
	/**
	 * The window's root view, cast to FrameLayout; show() adds the mask here with MATCH_PARENT so
	 * it spans the whole window.
	 */
	private FrameLayout decorView;
	private Activity activity;

	/** 蒙版布局是否显示 */
	private boolean shown;
	/** 高亮的target列表 */
	private List<HighlightTarget> targets;
	/** 居中对齐 */
	public static final int CENTER = 0;
	/**
	 * Read only inside show(), so changing it after show() does not affect the overlay already on
	 * screen.
	 */
	private boolean dismissOnTouch = true;
	/**
	 * Optional; every place that calls it checks for null first.
	 */
	private Listener listener;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            当前Activity
	 */
	public GuideBuilder(Activity activity) {
		attach(activity);
	}

	/**
	 * 初始化数据
	 * 
	 * @param activity
	 *            当前Activity
	 */
	private GuideBuilder attach(Activity activity) {
		this.activity = activity;
		this.decorView = (FrameLayout) this.activity.getWindow()
				.getDecorView();
		maskView = new MaskView(this.activity);
		this.targets = new ArrayList<HighlightTarget>();
		return this;
	}

	/**
	 * 添加高亮目标
	 * 
	 * @param view
	 *            高亮view
	 * @param shape
	 *            高亮的形状
	 */
	public GuideBuilder addTarget(View view, int shape) {
		HighlightTarget target = new HighlightTarget(view, shape);
		// Only stored here; its bounds are read later, when show() hands the list to
		// MaskView.setData.
		targets.add(target);
		return this;
	}

	/**
	 * 显示image提示信息
	 * 
	 * @param resId
	 *            图片资源ID
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public GuideBuilder addImage(int resId, int left, int top) {
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(resId);
		maskView.addView(imageView, createParams(left, top));
		return this;
	}

	/**
	 * 添加到蒙版View布局
	 * 
	 * @param view
	 *            添加的view
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public GuideBuilder addView(View view, int left, int top) {
		// left and top follow the signed rules of createParams, so negative values measure from
		// the right or bottom edge and 0 centres.
		maskView.addView(view, createParams(left, top));
		return this;
	}

	/**
	 * 显示文本消息
	 * 
	 * @param message
	 *            文本消息
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public GuideBuilder addText(String message, int left, int top) {
		maskView.addView(createText(message), createParams(left, top));
		return this;
	}

	/**
	 * 添加文字button
	 * 
	 * @param text
	 *            文字
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public GuideBuilder addTextButton(String text, int left, int top) {
		maskView.addView(createButton(text), createParams(left, top));
		return this;
	}

	/**
	 * 添加image Button
	 * 
	 * @param resId
	 *            图片资源ID
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public GuideBuilder addImageButton(int resId, int left, int top) {
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(resId);
		// Unlike the text button, this one calls onNextClicked before dismissing, so the listener
		// hears the tap before onDismissed fires.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNextClicked();
				}
				GuideBuilder.this.dismiss();
			}
		});
		maskView.addView(imageView, createParams(left, top));
		return this;
	}

	/**
	 * 水平居中的消息提示和按钮布局
	 * 
	 * @param message
	 *            消息
	 */
	public GuideBuilder addMessage(String message, int top) {
		// Passing CENTER as x centres the message block horizontally; top follows the same signed
		// rules as y in createParams.
		maskView.addView(createMessageLayout(message),
				createParams(CENTER, top));
		return this;
	}

	/**
	 * 创建文本消息
	 */
	private TextView createText(String message) {
		TextView tvMessage = new TextView(activity);
		tvMessage.setText(message);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setTextSize(15);
		tvMessage.setLineSpacing(ScreenUtil.dpToPx(activity, 5), 1);
		tvMessage.setGravity(Gravity.LEFT);
		return tvMessage;
	}

	/**
	 * 创建文字button，点击后关闭引导
	 */
	private TextView createButton(String text) {
		TextView gotItBtn = new TextView(activity);
		gotItBtn.setTextColor(Color.WHITE);
		gotItBtn.setTextSize(15);
		gotItBtn.setPadding(ScreenUtil.dpToPx(activity, 15),
				ScreenUtil.dpToPx(activity, 5),
				ScreenUtil.dpToPx(activity, 15),
				ScreenUtil.dpToPx(activity, 5));
		gotItBtn.setText(text);
		gotItBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuideBuilder.this.dismiss();
			}
		});

		return gotItBtn;
	}

	/**
	 * 创建完整消息和按钮布局
	 */
	private LinearLayout createMessageLayout(String message) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(createText(message), params);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenUtil.dpToPx(activity, 10);
		// The built-in button only dismisses the guide and never calls onNextClicked.
		layout.addView(createButton("我知道啦"), params);
		return layout;
	}

	/**
	 * 设置布局参数：0为居中，负数为距右/底边距，正数为距左/顶边距
	 */
	private RelativeLayout.LayoutParams createParams(int x, int y) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Because 0 means centre, an offset of exactly 0 from the left or top edge cannot be
		// requested; for example (-20, 0) aligns the view 20px from the right edge and centres it
		// vertically.
		if (x == CENTER) {
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else if (x < 0) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.rightMargin = -x;
		} else {
			lp.leftMargin = x;
		}
		if (y == CENTER) {
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		} else if (y < 0) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.bottomMargin = -y;
		} else {
			lp.topMargin = y;
		}
		return lp;
	}

	/**
	 * 显示，也就是在decorView添加自定义的布局，允许时同时添加一个触摸监听器，触摸蒙版时会自动消失
	 */
	public void show() {
		int statusBarHeight = StringUtil.getStatusBarHeight(activity);
		// Top padding of the status bar height moves child hint views below the status bar; it
		// does not shift the highlight drawing, which uses screen coordinates.
		maskView.setPadding(0, statusBarHeight, 0, 0);
		// setData reads each target's screen bounds now and throws if their union is empty; in
		// that case the mask is never added and onShown is not called.
		maskView.setData(targets);
		decorView.addView(maskView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onShown();
		}
		// The listener returns false, but MaskView is clickable, so the touch is still consumed by
		// the mask instead of reaching the views below, and the overlay closes on the first touch
		// event.
		if (dismissOnTouch) {
			maskView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					GuideBuilder.this.dismiss();
					return false;
				}
			});
		}
	}

	/**
	 * 将蒙版布局从父布局移除掉
	 */
	public void dismiss() {
		// The parent check makes repeated calls do nothing: only the first call after show()
		// recycles the bitmap, removes the mask and fires onDismissed.
		if (maskView != null && maskView.getParent() != null) {
			maskView.recycle();
			((ViewGroup) maskView.getParent()).removeView(maskView);
			if (listener != null) {
				listener.onDismissed();
			}
		}
	}

	/**
	 * 设置点击屏幕后取消
	 * 
	 * @param dismissOnTouch
	 *            是否点击后取消
	 */
	public GuideBuilder setDismissOnTouch(boolean dismissOnTouch) {
		this.dismissOnTouch = dismissOnTouch;
		return this;
	}

	/**
	 * Callbacks from the overlay: onShown after the mask is added, onDismissed after it is
	 * removed, and onNextClicked from an image button just before that button dismisses.
	 */
	public interface Listener {

		void onShown();

		void onDismissed();

		void onNextClicked();
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            引导界面监听器
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

}

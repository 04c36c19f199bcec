package com.solvino.koudailicai.guide;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * 流程引导类，包括点击引导和单击空白隐藏,按钮挖空
 */
public class NewbieGuide {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_STRICT = 1;

	GuideBuilder.Listener listener;

	private GuideBuilder builder;
	private Activity activity;
	private int mode;
	private static final String GUIDE_KEY = "newbie_guide";

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            当前activity
	 * @param mode
	 *            引导模式
	 */
	public NewbieGuide(Activity activity, int mode) {
		builder = new GuideBuilder(activity);
		this.activity = activity;
		this.mode = mode;
	}

	/**
	 * 添加引导信息
	 * 
	 * @param view
	 *            高亮view
	 * @param shape
	 *            高亮形状
	 */
	public NewbieGuide addTarget(View view, int shape) {
		builder.addTarget(view, shape);
		return this;
	}

	/**
	 * 添加与引导信息相关的image
	 * 
	 * @param resId
	 *            图片资源ID
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public NewbieGuide addImage(int resId, int left, int top) {
		builder.addImage(resId, left, top);
		return this;
	}

	/**
	 * 添加引导信息提示view
	 * 
	 * @param view
	 *            自定义view
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public NewbieGuide addView(View view, int left, int top) {
		builder.addView(view, left, top);
		return this;
	}

	/**
	 * 添加下一步的ImageButton
	 * 
	 * @param resId
	 *            图片资源ID
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public NewbieGuide addImageButton(int resId, int left, int top) {
		builder.addImageButton(resId, left, top);
		return this;
	}

	/**
	 * 添加文本信息
	 * 
	 * @param text
	 *            文本信息
	 * @param left
	 *            向左边距
	 * @param top
	 *            向上边距
	 */
	public NewbieGuide addText(String text, int left, int top) {
		builder.addText(text, left, top);
		return this;
	}

	/**
	 * 重置之前的builder
	 * 
	 * @return NewbieGuide
	 */
	public NewbieGuide reset() {
		builder = new GuideBuilder(activity);
		builder.setListener(listener);
		return this;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            引导界面监听器
	 */
	public void setListener(GuideBuilder.Listener listener) {
		this.listener = listener;
		builder.setListener(listener);
	}

	/**
	 * 延迟显示引导
	 * 
	 * @param delayMillis
	 *            延迟的毫秒数
	 */
	public void showDelayed(int delayMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		}, delayMillis);
	}

	/**
	 * 立即显示引导信息
	 */
	public void show() {
		showDelayed(0);
	}

	/**
	 * 消失信息引导界面
	 */
	public void dismiss() {
		builder.dismiss();
	}
}

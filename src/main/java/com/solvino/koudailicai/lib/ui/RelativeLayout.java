package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Holds the resize-aware RelativeLayout the pay and withdraw screens use to notice the soft
 * keyboard opening or closing (their root changes height).
 */
public class RelativeLayout {

	public interface ResizeListener {
		void onResize(int w, int h, int oldW, int oldH);
	}

	public static class ResizeRelativeLayout extends android.widget.RelativeLayout {

		private ResizeListener resizeListener;

		public ResizeRelativeLayout(Context context) {
			super(context);
		}

		public ResizeRelativeLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setResizeListener(ResizeListener resizeListener) {
			this.resizeListener = resizeListener;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (resizeListener != null) {
				resizeListener.onResize(w, h, oldw, oldh);
			}
		}
	}
}

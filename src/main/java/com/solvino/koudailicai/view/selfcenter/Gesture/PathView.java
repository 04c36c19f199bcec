/*
 * Draws and tracks one gesture on top of the dot grid. A touch down clears the last pattern, and
 * moves add each dot whose cell the finger enters, in order and at most once. Lifting the finger
 * reports the digits and whether they equal lastCenterStr. The owner then calls updatePath to
 * colour the result, or to clear it with STATE_NORMAL for the next try.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格的连接线层: 收集手指划过的圆(编号 1-9), 抬起时把划出的密码交给 PathListener,
 * 并告知它是否与 lastCenterStr(已设的手势密码, 可为空)相同
 */
public class PathView extends View {

	public interface PathListener {
		/** path: 依次划过的圆的编号, 如 "14789"; matched: 与已设的手势密码相同 */
		void onPathDone(String path, boolean matched);
	}

	private static final int COLOR_NORMAL = Color.rgb(75, 160, 250);
	private static final int COLOR_ERROR = Color.rgb(250, 80, 80);

	private List<DotNode> dots;
	private boolean showLine;
	private String lastCenterStr;
	private PathListener listener;
	/**
	 * Dots in the order they were touched. Their numbers, joined in this order, form the path
	 * string.
	 */
	private List<DotNode> selected = new ArrayList<DotNode>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float fingerX, fingerY;
	private boolean drawing;
	/**
	 * Only STATE_ERROR turns lines and rings red; every other state draws them blue.
	 */
	private long state = GestureState.STATE_NORMAL;

	public PathView(Context context, List<DotNode> dots, boolean showLine, String lastCenterStr, PathListener listener) {
		super(context);
		this.dots = dots;
		this.showLine = showLine;
		this.lastCenterStr = lastCenterStr;
		this.listener = listener;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starting a new gesture wipes the previous pattern, including one left red after an
			// error.
			updatePath(GestureState.STATE_NORMAL);
			drawing = true;
			select(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			select(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A touch that hit no dot reports nothing, so listeners never receive an empty path.
			if (!selected.isEmpty()) {
				StringBuilder path = new StringBuilder();
				for (DotNode dot : selected) {
					path.append(dot.getNum());
				}
				// A null lastCenterStr never equals a path, so matched is false when no pattern
				// was given.
				listener.onPathDone(path.toString(), path.toString().equals(lastCenterStr));
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void select(float x, float y) {
		for (DotNode dot : dots) {
			if (dot.contains(x, y) && !selected.contains(dot)) {
				selected.add(dot);
				// The ring sits two pixels inside the cell's half-width. For example, a 100-pixel
				// cell gives a radius of 48.
				dot.getDotView().setBigRadius(dot.getRadius() - 2);
				dot.getDotView().setBigColor(lineColor());
			}
		}
	}

	private int lineColor() {
		return state == GestureState.STATE_ERROR ? COLOR_ERROR : COLOR_NORMAL;
	}

	/**
	 * 按 GestureState 改变已划的线和圆的颜色; STATE_NORMAL 清除划过的线, 可重新划
	 */
	public void updatePath(long state) {
		this.state = state;
		// Only STATE_NORMAL removes the rings and the selection. Other states keep the pattern,
		// and the loop below recolours it.
		if (state == GestureState.STATE_NORMAL) {
			for (DotNode dot : selected) {
				dot.getDotView().setBigRadius(0);
			}
			selected.clear();
		}
		for (DotNode dot : selected) {
			dot.getDotView().setBigColor(lineColor());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!showLine || selected.isEmpty()) {
			return;
		}
		paint.setColor(lineColor());
		for (int i = 1; i < selected.size(); i++) {
			DotNode from = selected.get(i - 1);
			DotNode to = selected.get(i);
			canvas.drawLine(from.getCenterX(), from.getCenterY(), to.getCenterX(), to.getCenterY(), paint);
		}
		// While the finger is down, a line also trails from the last dot to the finger.
		if (drawing) {
			DotNode last = selected.get(selected.size() - 1);
			canvas.drawLine(last.getCenterX(), last.getCenterY(), fingerX, fingerY, paint);
		}
	}
}

/*
 * Draws a ticket-style divider inside a RelativeLayout, over the layout's background. onDraw
 * paints two filled half-circle notches, one on the top edge and one on the bottom edge, 85dp from
 * the left. It then draws a grey dashed vertical line between them. The notch radius is converted
 * from 6dp once in the constructor, and offset, which starts at 0, shifts both notches vertically.
 */
package com.solvino.koudailicai.view.selfcenter.profit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.util.StringUtil;

public class TicketRelativeLayout extends RelativeLayout {
	private Context context;
	private float radius;
	int offset;

	private RectF topArc;
	private RectF bottomArc;
	private Paint fillPaint;
	private Paint dashPaint;
	private PathEffect dashEffect;

	private Path dashPath;

	public TicketRelativeLayout(final Context context) {
		this(context, null);
	}

	public TicketRelativeLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here, so the paints, the path and the radius are ready
	 * whichever constructor inflation uses.
	 */
	public TicketRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		dashPaint = new Paint();
		dashPaint.setColor(Color.parseColor("#bbbbbb"));
		dashPaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		fillPaint.setColor(Color.parseColor("#f7f8f8"));
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
		dashPath = new Path();
		radius = StringUtil.dpToPx(context, 6.0F);
		offset = 0;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// topArc is a 2*radius square centred on the top edge; with a 12px radius it spans y -12
		// to 12, so the half drawn from 0° sweeping 180° is the part inside the view.
		topArc = new RectF(StringUtil.dpToPx(context, 85.0F), -radius - offset, StringUtil.dpToPx(context, 85.0F) + radius * 2,
				radius - offset);
		// bottomArc is the same square centred on the bottom edge, so only its upper half falls
		// inside the view.
		bottomArc = new RectF(StringUtil.dpToPx(context, 85.0F), getHeight() - radius + offset, StringUtil.dpToPx(context, 85.0F) + radius * 2,
				getHeight() + radius + offset);
		canvas.drawArc(topArc, 0, 180, false, fillPaint);
		canvas.drawArc(bottomArc, 180, 360, false, fillPaint);
		// The dash runs at the notches' centre x, from y=radius down to height-radius, so it joins
		// the two notches without crossing them.
		dashPath.moveTo(topArc.left + radius, radius);
		dashPath.lineTo(topArc.left + radius, getHeight() - radius);
		// Gives 5px dashes and 5px gaps, starting 1px into the pattern.
		dashEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		dashPaint.setPathEffect(dashEffect);
		canvas.drawPath(dashPath, dashPaint);
	}
}

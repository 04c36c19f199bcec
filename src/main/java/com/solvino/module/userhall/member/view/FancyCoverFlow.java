package com.solvino.module.userhall.member.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow over a Gallery: the centre card is shown as it is; the farther a card is from the
 * centre (up to the action distance; Integer.MAX_VALUE = half the width) the more it is turned
 * (up to maxRotation degrees), shrunk and greyed (towards unselectedSaturation). Its adapter wraps
 * each card in a ReflectionItemView, which draws the reflection when it is enabled.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;
	private static final float UNSELECTED_SCALE = 0.75f;

	private boolean reflectionEnabled = false;
	private float reflectionRatio = 0.4f;
	private int reflectionGap = 20;
	private int maxRotation = 75;
	private int actionDistance = ACTION_DISTANCE_AUTO;
	private float unselectedSaturation = 0.0f;
	private final Camera camera = new Camera();
	private final Paint saturationPaint = new Paint();

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	public float getReflectionRatio() {
		return reflectionRatio;
	}

	public int getReflectionGap() {
		return reflectionGap;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	/** How far child is from the centre: -1 (a full action distance left) to 1. */
	private float effectsAmount(View child) {
		float distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2f : actionDistance;
		float offset = child.getLeft() + child.getWidth() / 2f - getWidth() / 2f;
		return Math.max(-1f, Math.min(1f, offset / distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float amount = effectsAmount(child);
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		float halfWidth = child.getWidth() / 2f;
		float halfHeight = child.getHeight() / 2f;
		camera.save();
		camera.rotateY(-amount * maxRotation);
		camera.getMatrix(matrix);
		camera.restore();
		float scale = 1f - Math.abs(amount) * (1f - UNSELECTED_SCALE);
		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postScale(scale, scale);
		matrix.postTranslate(halfWidth, halfHeight);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float saturation = 1f - Math.abs(effectsAmount(child)) * (1f - unselectedSaturation);
		if (saturation >= 1f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(saturation);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int save = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), saturationPaint);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return result;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}

/*
 * Draws a ring chart from the percentlist weights and colorlist colors, with leader lines,
 * two-line labels around the ring, two tip lines in the hole, and taps reported by slice or label
 * index. onMeasure calls computeHeight, which lays out every leader line and label relative to the
 * pie center, pushes crowded neighbours in the same quadrant apart, and sets centerY and the view
 * height from how far the labels reach. onDraw then builds pieRect once per layout pass and draws
 * the wedges clockwise from 12 o'clock. It paints the stored lines and texts shifted by the
 * center, so percentlist and any text beans must be set before the measure pass whose results
 * drawing relies on.
 */
package com.solvino.module.userhall.monthlybill.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.products.productdetail.bean.PieLineBean;
import com.solvino.module.userhall.monthlybill.bean.AccountPiewTextBean;
import com.galvovo.codec.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountPiewView extends View {
	
	static final String tag = AccountPiewView.class.getSimpleName();
	
	private static final int LIGHT_GRAY = Color.parseColor("#d3d3d3");

	/**
	 * Multiplies the title position and text size and the label gap, all of which are kept in
	 * density-independent units.
	 */
	private float density; // 像素密度


	// === drawing tools ===
	private Paint paint; // 画笔
	private Paint textPaint; // 文本画笔
	private Rect textBounds; // 文本边界
	/**
	 * Starts as an empty rectangle from initPaints; drawCenterText replaces it with a square of
	 * side 2*bigRadius around (width/2, centerY) only in modes three and four.
	 */
	private RectF pieRect; // 饼状图的包围矩形

	private DecimalFormat decimalFormat; // 文本格式

	// === for text size measure ===
	private float currentSize;
	private float width; // 控件宽度
	private float height; // 控件高度

	private static final int OPAQUE_ALPHA = 255; // 不透明度
	public static final float ZERO_VALUE = 0f; // 常量 零

	/**
	 * onTouchEvent passes either a slice index, for a tap on the ring, or a text bean index, for a
	 * tap inside a label box.
	 */
	public interface OvalClickListener {
		void onOvalClick(int position);
	}
	
	/**
	 * May stay null; every call site checks it before notifying.
	 */
	private OvalClickListener ovalClickListener;

	private boolean isReady;
	private static final float HALF_PIXEL = 0.5f; // 常量 半个像素
	/**
	 * The constructor overwrites both radii from attributes, falling back to 200 and 300 pixels;
	 * the hole of radius smallRadius is painted white over the wedges.
	 */
	private float smallRadius = 0f; // 小圆半径
	private float bigRadius = 0f;
	/**
	 * Set by computeHeight to the space reserved above the pie center, so that everything laid out
	 * relative to the center falls inside the view.
	 */
	private float centerY; // 饼状图中心 Y坐标轴 X轴为控件宽度的一半
	/**
	 * These initializers see bigRadius as zero; the constructor replaces both with bigRadius plus
	 * 10dp and plus 25dp, the ends of each radial leader line.
	 */
	private float innerLabelRadius = bigRadius + 30; // 内lable半径
	private float outerLabelRadius = bigRadius + 50; // 外lable半径
	
	/**
	 * Scaled by density; at zero the horizontal leader initially stops at the outer point, until
	 * computeHeight lengthens it to the label width.
	 */
	private int labelGap = 0; // lable引线的水平延长量

	/**
	 * Multiplied by density when drawn; onDraw changes it to (30, 12) after the first title is
	 * drawn, so that position takes effect from the next frame on.
	 */
	private float titleX = 20; // 标题X坐标
	private float titleY = 10; // 标题Y坐标

	private String[] sportLevelNames = new String[] {"轻度运动", "中度运动", "剧烈运动"};// 饼状图旁边lable运动形式名字
	private String[] durationTexts = new String[] {"0分钟","0分钟","0分钟"}; // 饼状图旁边lable运动时长 默认设为0
	private float titleTextSize = 10;

	private float bottomTextSize = 20;
	private float unitTextSize = 18;
	private String roundTopTip = "";
	private String roundBottomTip = "";

	/** 默认饼图颜色 */
	private int[] basePieColors = new int[] {
		getResources().getColor(R.color.sport_lsport_base_color),
		getResources().getColor(R.color.sport_msport_base_color),
		getResources().getColor(R.color.sport_lsport_base_color),
		getResources().getColor(R.color.sport_msport_base_color),
		getResources().getColor(R.color.sport_hsport_base_color)
	};
	/**
	 * Read by index alongside percentlist, so it needs at least one color per slice.
	 */
	private List<Integer> colorlist = new ArrayList<Integer>();
	/** 超过颜色 */
	private int[] overColors = new int[] {
		getResources().getColor(R.color.sport_lsport_over_color),
		getResources().getColor(R.color.sport_msport_over_color),
		getResources().getColor(R.color.sport_hsport_over_color)
	};

	/** 默认数据占比 */
	private float[] basePieAmounts = new float[] { 20, 30, 30, 10, 10 };
	/**
	 * Each slice gets weight/sum of 360 degrees, so the sum must be positive; updateAmounts also
	 * uses each weight as a cap in mode four.
	 */
	private List<Float> percentlist = new ArrayList<Float>();

	/**
	 * Indexed by slice; drawn with a trailing percent sign only when drawing that slice's text
	 * beans throws.
	 */
	private String[] basePieAmountsFake = new String[] { "","","", "", "" };

	// 初始化饼状图数值
	private float[] amounts = new float[] { ZERO_VALUE, ZERO_VALUE, ZERO_VALUE };

	/**
	 * Only modes three and four build pieRect; mode four also makes updateAmounts cap values.
	 */
	private int mode = 4; // 默认模式为4
	/** 模式 */
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	
	/** 饼状图 */
	public static final float FULL_CIRCLE_DEGREES = 360; // 常量
	/**
	 * Recomputed on every drawPie; findDregChooseItem reuses it, so taps are mapped with the sum
	 * from the last frame.
	 */
	private float totalAmount; 
	
	/**
	 * False until drawCenterText builds pieRect; invalidateLayout clears it so the rectangle is
	 * rebuilt around a newly measured centerY.
	 */
	private boolean layoutReady;
	
	private String zeroText = "0分"; // 默认0分
	
	private float centerTextSize = 10; // 中心文字大小 默认10
	private String centerText = ""; // 标题文字
	
	private String zeroLabel = "0"; // 比例值为0的label显示
	
	// 每个比例的内、外引线
	private List<PieLineBean> startLines = new ArrayList<PieLineBean>();
	/**
	 * Entry i is slice i's horizontal leader, parallel to startLines' radial one; both are
	 * center-relative, rebuilt in computeHeight, moved by resolveOverlap and drawn with the center
	 * added.
	 */
	private List<PieLineBean> endLines = new ArrayList<PieLineBean>();
	
	// 存放 比例旁边   显示的  上下数值和单位
	private List<AccountPiewTextBean> textBeanList;
	
	// 文字间隔距离
	private static final int TEXT_GAP = 8;
	
	/**
	 * Needed for the dp and sp conversions in layout, drawing and touch slop.
	 */
	private Context context;

	/** 内lable 文字大小 */
	private float labelTextSize;

	/** 内lable 文字颜色 */
	private int labelColor;
	
	/** 小圆 中间 上提示文字大小 */
	private float roundTopTextSize;

	/** 小圆 中间 上提示文字颜色 */
	private int roundTopTextColor;
	
	/** 小圆 中间 下提示文字大小 */
	private float roundBottomTextSize;

	/** 小圆 中间 下提示文字颜色 */
	private int roundBottomTextColor;

	public AccountPiewView(Context context) {
		this(context, null);
	}

	public AccountPiewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccountPiewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Each getter falls back to the given default, in pixels, when the layout does not set the
		// attribute.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieView);
		smallRadius = typedArray.getDimension(R.styleable.PieView_SmallRadius, 200);
		bigRadius = typedArray.getDimension(R.styleable.PieView_BigRadius, 300);
		labelTextSize = typedArray.getDimension(R.styleable.PieView_labelTextSize, 13);
		labelColor = typedArray.getColor(R.styleable.PieView_labelTextColor, Color.BLACK);
		// The label radii derive from bigRadius, so they must be computed after it is read.
		innerLabelRadius = bigRadius + StringUtil.dip2px(this.context, 10);
		outerLabelRadius = bigRadius + StringUtil.dip2px(this.context, 25);
		roundTopTextSize = typedArray.getDimension(R.styleable.PieView_roundTopTextSize, 13);
		roundTopTextColor = typedArray.getColor(R.styleable.PieView_roundTopTextColor, Color.BLACK);
		roundBottomTextSize = typedArray.getDimension(R.styleable.PieView_roundBottonTextSize, 13);
		roundBottomTextColor = typedArray.getColor(R.styleable.PieView_roundBottonTextColor, Color.BLACK);
		Logger.debug("", "SMALL_ROUND_RADIUS="+smallRadius+"BIG_ROUND_RADIUS"+bigRadius);
		// Recycled once the last attribute is read; nothing below touches the array.
		typedArray.recycle();
		initPaints(context);
	}
	
	public OvalClickListener getOvalClickListener() {
		return ovalClickListener;
	}

	public void setOvalClickListener(OvalClickListener ovalClickListener) {
		this.ovalClickListener = ovalClickListener;
	}

	public String getRoundTopTip() {
		return roundTopTip;
	}

	public void setRoundTopTip(String roundTopTip) {
		this.roundTopTip = roundTopTip;
	}

	public int[] getBasePieColors() {
		return basePieColors;
	}

	public void setBasePieColors(int[] basePieColors) {
		this.basePieColors = basePieColors;
	}

	public float[] getBasePieAmounts() {
		return basePieAmounts;
	}

	public void setBasePieAmounts(float[] basePieAmounts) {
		this.basePieAmounts = basePieAmounts;
	}

	public String getRoundBottomTip() {
		return roundBottomTip;
	}

	public void setRoundBottomTip(String roundBottomTip) {
		this.roundBottomTip = roundBottomTip;
	}
	
	/**
	 * 重新显示并且计算 属性配置
	 */
	public void invalidateLayout() {
		// Clearing the flag before requestLayout makes the next onDraw rebuild pieRect with the
		// centerY that the new measure pass computes.
		layoutReady = false;
		requestLayout();
	}

	public String[] getBasePieAmountsFake() {
		return basePieAmountsFake;
	}

	public void setBasePieAmountsFake(String[] basePieAmountsFake) {
		this.basePieAmountsFake = basePieAmountsFake;
	}

	/**
	 * 初始化画笔工具
	 * @param context
	 */
	private void initPaints(Context context) {
		final Resources resources = context.getResources();
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		density = displayMetrics.density;
		paint = new Paint();
		textPaint = new Paint();
		pieRect = new RectF();
		textBounds = new Rect();
		decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(0);
	}

	/**
	 * 重新设置画笔
	 */
	private void resetPaints() {
		// Drops color, size, style and typeface left by the previous step, then turns
		// anti-aliasing back on for both paints.
		paint.reset();
		paint.setAntiAlias(true);
		textPaint.reset();
		textPaint.setAntiAlias(true);
	}

	/**
	 * 绘制控件
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Must run before drawPie, because it is what builds pieRect when layoutReady is false.
		drawCenterText(canvas); // 绘制标题文字
		
			titleX = 30;
			titleY = 12;
		
		
		drawPie(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取测量模式
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Takes the offered width whatever the measure mode; the height comes only from the label
		// layout.
		width = widthSize;
		// computeHeight also sets centerY and fills the stored lines and label positions, so
		// drawing depends on a prior measure pass.
		height = computeHeight();
		Logger.debug(tag, height + "======");
		setMeasuredDimension((int) width, (int) height);
	}

	/**
	 * 计算饼状图区域并绘制标题文字
	 * @param canvas
	 */
	private void drawCenterText(Canvas canvas) {

		resetPaints();
		if (!layoutReady) {
			float bounds;
			if (width > height) {
				bounds = height;
			} else {
				bounds = width;
			}
			// Any mode besides three and four leaves pieRect as it was, so wedges are drawn into
			// the empty rectangle from initPaints.
			switch (mode) {
			case MODE_THREE:
				pieRect = new RectF(width / 2 - bigRadius, centerY - bigRadius, width / 2 + bigRadius, centerY + bigRadius);
				break;
			case MODE_FOUR:
				pieRect = new RectF(width / 2 - bigRadius, centerY - bigRadius, width / 2 + bigRadius, centerY + bigRadius);
				break;
			default:
				break;
			}
			layoutReady = true;
		}

		paint.setColor(Color.GRAY);
		paint.setTypeface(Typeface.create("System", Typeface.BOLD));
		paint.setTextSize(titleTextSize * density);
		// The baseline is placed one text height below titleY so the title's top edge sits near
		// titleY.
		paint.getTextBounds(centerText, 0, centerText.length(), textBounds);
		canvas.drawText(centerText, titleX * density, titleY * density + textBounds.height(), paint);
		resetPaints();
	}

	/**
	 * 画饼状图
	 * @param canvas
	 */
	private void drawPie(Canvas canvas) {
		float pCenterX = width / 2;
		float pCenterY = centerY;
		// 270 degrees is 12 o'clock on the canvas and arcs advance clockwise, the same origin
		// computeHeight uses for label angles.
		float startAngle = 270;
		totalAmount = 0;
		if (percentlist != null && percentlist.size() > 0 && colorlist != null && colorlist.size() > 0) {
			for (int i = 0; i < percentlist.size(); i++) {
				totalAmount += percentlist.get(i);
			}

			for (int i = 0; i < percentlist.size(); i++) {
				// Example: weights [1, 3] give total 4 and sweeps of 90 and 270, so slice 0 runs
				// from 12 to 3 o'clock.
				float sweepAngle = FULL_CIRCLE_DEGREES / totalAmount * percentlist.get(i);
				paint.setColor(colorlist.get(i));
				paint.setAlpha(OPAQUE_ALPHA);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(pieRect, startAngle, sweepAngle - 0, true, paint);
				startAngle += sweepAngle;
				// An angle of exactly 360 is left as is; only larger values wrap.
				if(startAngle>360){
					startAngle -= 360;
				}
			}
		}

		paint.setColor(Color.WHITE);

		// Painting the hole after all wedges turns the pie into a ring whose center shows white.
		canvas.drawCircle(pCenterX, pCenterY, smallRadius, paint);
		// Left edge, vertical center and bottom of the label drawn for the previous slice, used to
		// nudge the fallback label position away from it.
		float predrawx=0;
		float predrawy=0;
		float oldbottom=0;
		if (percentlist != null && percentlist.size() > 0) {
			float sweepAngle;
			float drawX;
			float drawY;
			float drawInnerX = 0;
			float drawInnerY = 0;
			float startDrawAngle = 0;
			float drawCenterAngle;
			String label;
			float drawLabelX = 0;
			float drawLabelStopX = 0;
			float drawLabelY;
			boolean left;
			
			float maxboton=0;
			float minTop=0;
			
			for (int i = 0; i < percentlist.size(); i++) {
				sweepAngle = (FULL_CIRCLE_DEGREES / totalAmount) * percentlist.get(i);
				drawCenterAngle = startDrawAngle + sweepAngle / 2;

				// These points, measured from 0 degrees, and the nudged drawLabelY are used only
				// in the catch branches below, when a stored line or text bean cannot be read.
				drawX = Float.parseFloat(pCenterX + innerLabelRadius * Math.cos(Math.toRadians(drawCenterAngle)) + "");
				drawY = Float.parseFloat(pCenterY + innerLabelRadius * Math.sin(Math.toRadians(drawCenterAngle)) + "");
				drawInnerX = Float.parseFloat(pCenterX + outerLabelRadius * Math.cos(Math.toRadians(drawCenterAngle)) + "");
				drawInnerY = Float.parseFloat(pCenterY + outerLabelRadius * Math.sin(Math.toRadians(drawCenterAngle)) + "");
				drawLabelY = drawInnerY;
					resetPaints();
					paint.setColor(Color.parseColor("#727171"));
					if (Math.cos(Math.toRadians(drawCenterAngle)) < 0.0) {
						// 位于第2、3象限，lable左对齐
						drawLabelStopX = drawInnerX - labelGap*density;
						drawLabelX = drawLabelStopX;
						left = true;
					} else {
						drawLabelStopX = drawInnerX + labelGap*density;
						drawLabelX = drawLabelStopX;
						left = false;
					}
					label = basePieAmountsFake[i] + "%";
					textPaint.setColor(labelColor);
					textPaint.setTextSize(labelTextSize);
					textBounds.height();
					
					float toppoint = drawLabelY;
					
					int labelHeight=textBounds.height();
					int labelWidth=textBounds.width();
					
					float toppreRight=0;
					if (left){
						toppreRight=drawLabelX-textBounds.width();
						
					}
					else{
						toppreRight=drawLabelX;
						
					}
					float newtoppoint = textBounds.height()/2 + toppoint;
					// If this label's box would fall within one label width and height of the
					// previous one, its Y moves by the overlap plus 5 pixels, downward on the
					// right side and upward on the left.
					if (Math.abs(toppreRight-predrawx)<labelWidth&&Math.abs(newtoppoint-predrawy)<labelHeight){
						
						
						if (!left){
							drawLabelY = labelHeight -(newtoppoint-oldbottom) + drawLabelY +5;
						}else{
							drawLabelY = drawLabelY - (labelHeight + (newtoppoint-oldbottom))-5;
						}
						
					}
					
					// 画线
					
					// 内线
					try {
						// Stored lines are center-relative, so toScreenX and toScreenY add the
						// center; if reading entry i throws, the line is drawn from the fallback
						// geometry instead.
						canvas.drawLine(toScreenX(startLines.get(i).getStartX(),0, pCenterX), toScreenY(startLines.get(i).getStartY(),0, pCenterY), toScreenX(startLines.get(i).getStopX(),0, pCenterX), toScreenY(startLines.get(i).getStopY(),0, pCenterY), paint);
					} catch (Exception e) {
						canvas.drawLine(drawX, drawY, drawInnerX, drawLabelY, paint);
						e.printStackTrace();
					}
					
					// 外线
					try {
						canvas.drawLine(toScreenX(endLines.get(i).getStartX(),0, pCenterX), toScreenY(endLines.get(i).getStartY(),0, pCenterY), toScreenX(endLines.get(i).getStopX(),0, pCenterX), toScreenY(endLines.get(i).getStopY(),0, pCenterY), paint);
					} catch (Exception e) {
						canvas.drawLine(drawInnerX, drawLabelY, drawLabelStopX, drawLabelY, paint);
						e.printStackTrace();
					}

					paint.setColor(Color.parseColor("#898989"));

					// 原点
					canvas.drawCircle(toScreenX(startLines.get(i).getStartX(),0, pCenterX), toScreenY(startLines.get(i).getStartY(),0, pCenterY), StringUtil.dip2px(context, 2.5f), paint);
					// 文字
					if (left) {
						drawLabelX = drawLabelStopX - textBounds.width();
					}

					// The fallback label's vertical center, kept as oldbottom for the next slice's
					// overlap test.
					float point = drawLabelY + textBounds.height() / 2;
					oldbottom=point;
						
					if (textBeanList != null && textBeanList.size() > 0) {
						// 重设beanlist
						RectF newrectf = new RectF(pCenterX + textBeanList.get(i).getRectF().left, pCenterY+textBeanList.get(i).getRectF().top, pCenterX+textBeanList.get(i).getRectF().right, pCenterY+textBeanList.get(i).getRectF().bottom);
						// The bean's box is center-relative; this shifted copy is what
						// onTouchEvent tests taps against, so label hit areas exist only after a
						// draw.
						textBeanList.get(i).setRectFackshow(newrectf);
						
						// Texts are drawn only when text beans exist, at the positions
						// computeHeight and resolveOverlap stored; if either line throws, the
						// percent label is drawn in its place.
						try {
							canvas.drawText(textBeanList.get(i).getToptexbean().getText(), toScreenX(textBeanList.get(i).getToptexbean().getX(),0, pCenterX), toScreenY(textBeanList.get(i).getToptexbean().getY(),0, pCenterY), textPaint);
							canvas.drawText(textBeanList.get(i).getBottomtextbean().getText(), toScreenX(textBeanList.get(i).getBottomtextbean().getX(),0, pCenterX), toScreenY(textBeanList.get(i).getBottomtextbean().getY(),0, pCenterY), textPaint);
						} catch (Exception e) {
							
							canvas.drawText(label, drawLabelX , point, textPaint);
							
							
							e.printStackTrace();
						}
					}
					startDrawAngle += sweepAngle;
					
					
					maxboton=maxboton==0?oldbottom:maxboton<oldbottom?oldbottom:maxboton;
					minTop=minTop==0?(oldbottom-textBounds.height()):minTop>(oldbottom-textBounds.height())?(oldbottom-textBounds.height()):minTop;
					predrawx=toppreRight;
					predrawy=newtoppoint;
			}
		}
		
		
		
		textBounds.height();
		resetPaints();
		// Top
		paint.setColor(roundTopTextColor);
		paint.setTextSize(roundTopTextSize);
		paint.getTextBounds(roundTopTip, 0, roundTopTip.length(), textBounds);
		// Centered horizontally on the pie, with its baseline 10dp above the center.
		canvas.drawText(roundTopTip, pCenterX - textBounds.width()/2, pCenterY - StringUtil.dip2px(context, 10), paint);
		
		// Bottom
		paint.setColor(roundBottomTextColor);
		paint.setTextSize(roundBottomTextSize);
		// Read before the bottom tip is measured, so the bottom tip's baseline sits below the
		// center by the top tip's height.
		int xtoppoint=textBounds.height();
		paint.getTextBounds(roundBottomTip, 0, roundBottomTip.length(), textBounds);
		int orignwidth = textBounds.width();
		// Uses roundBottomTextSize as fitted in computeHeight, so it fits within smallRadius minus
		// the currency sign's width.
		canvas.drawText(roundBottomTip,pCenterX - textBounds.width()/2 , xtoppoint + pCenterY, paint);
		
		// ￥
		paint.setColor(roundBottomTextColor);
		paint.setTextSize(StringUtil.sp2px(context, 10));
		paint.getTextBounds("￥", 0, "￥".length(), textBounds);
		int yuanWidth=textBounds.width();
		// Drawn at a fixed 10sp, starting two sign widths left of the bottom tip's left edge,
		// which leaves one sign width of gap.
		canvas.drawText("￥",pCenterX - orignwidth/2 - yuanWidth*2 , xtoppoint + pCenterY, paint);

	}
	
	

	/**
	 * 更新数据比例
	 * @param numbers
	 * @return
	 */
	public synchronized int updateAmounts(float[] numbers) {
		// Returns -1 for no input, -2 while slices or colors are not set, and 0 on success.
		if (numbers == null || numbers.length < 1) {
			return -1;
		}

		if (percentlist == null || percentlist.size() < 1 || colorlist == null || colorlist.size() == 0) {
			return -2;
		}
		// Negative values are clamped to zero in the caller's array itself; the copy is taken
		// afterwards.
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] < 0) {
				numbers[i] = 0;
			}
			if (mode == MODE_FOUR) {
				
				// Caps each value at the slice's own weight, so in mode four numbers must not have
				// more entries than percentlist or get(i) throws.
				if (numbers[i] > percentlist.get(i)) {
					
					numbers[i] = percentlist.get(i);
				}
			}

		}
		amounts = Arrays.copyOf(numbers, numbers.length);
		postInvalidate(); // 重新渲染，可在非UI线程调用
		return 0;
	}

	/**
	 * Turns a center-relative coordinate into a view coordinate; every caller passes offset 0, so
	 * this just adds the center.
	 */
	private float toScreenX(float value, float offset, float center) {
		return value + center - offset;
	}
	
	private float toScreenY(float value, float offset, float center) {
		return value + center - offset;
	}

	public List<AccountPiewTextBean> getTextBeanListList() {
		return textBeanList;
	}

	/**
	 * Positions for a new list are only computed on the next measure pass, for example after
	 * invalidateLayout.
	 */
	public void setTextBeanListList(List<AccountPiewTextBean> textBeanListList) {
		this.textBeanList = textBeanListList;
	}

	public List<Integer> getColorlist() {
		return colorlist;
	}

	public void setColorlist(List<Integer> colorlist) {
		this.colorlist = colorlist;
	}

	public List<Float> getPercentlist() {
		return percentlist;
	}

	/**
	 * computeHeight reads this list without a null check, so it must hold the slices before the
	 * first measure.
	 */
	public void setPercentlist(List<Float> percentlist) {
		this.percentlist = percentlist;
		
	}

	
	/**
	 * 计算控件高度
	 * @return
	 */
	private float computeHeight() {
		
		Logger.debug("=====进来计算高度");
		
		// 确定小圆中 text
		Paint tempPaint = new Paint();
		
		// The currency sign is measured at its fixed 10sp so the bottom tip can be fitted into
		// smallRadius minus that width, shrinking no lower than 8.
		tempPaint.setTextSize( StringUtil.sp2px(context, 10));
		tempPaint.getTextBounds("￥", 0, "￥".length(), textBounds);
		roundBottomTextSize = fitTextSize(roundBottomTip, (int)(smallRadius-textBounds.width()), tempPaint, roundBottomTextSize, 8);
		
		// 母饼比例
		float total = 0;
		// Must equal the sum drawPie computes so that label angles line up with the wedges.
		for (int i = 0; i < percentlist.size(); i++) {
			total += percentlist.get(i);
		}
		
		// 计算饼所占角度
		float startDrawAngle = 270; // 记录当前画到的角度  起点在12 点方向 顺时针推进
		float sweepAngle; // 扇形角度
		float drawCenterAngle; // 一个扇形的中间线角度
		float drawX; // 内lable X坐标
		float drawY; // 内lable Y坐标
		float drawInnerX; // 外lable X坐标
		float drawInnerY; // 外lable Y坐标
		float drawLabelStopX; // lable画线结束X坐标
		float drawLabelY; // lable画线Y坐标
		// Layout uses a center of (0, 0): every line and text position stored below is relative to
		// the pie center and is shifted at draw time.
		float pCenterX = 0; // 饼中心X坐标
		float pCenterY = 0; // 饼中心Y坐标
		boolean left; // 是否位于左边
		boolean bottom; // 是否在下面
		
		// 计算的时候先清理上次计算出来的结果
		if(startLines != null){
			// Clearing keeps startLines and endLines index-aligned with percentlist for this pass.
			startLines.clear();
		}
		if (endLines != null){
			endLines.clear();
		}
		float maxboton=0;
		float minTop=0;
		for (int i = 0; i < percentlist.size(); i++) {
			sweepAngle = FULL_CIRCLE_DEGREES / total * percentlist.get(i);
			drawCenterAngle = startDrawAngle + sweepAngle / 2;
			if (drawCenterAngle > 360) {
				drawCenterAngle -= 360;
			}

			// Inner point on innerLabelRadius and outer point on outerLabelRadius, both along the
			// slice's middle angle; the radial leader joins them.
			drawX = Float.parseFloat(pCenterX + innerLabelRadius * Math.cos(Math.toRadians(drawCenterAngle)) + "");
			drawY = Float.parseFloat(pCenterY + innerLabelRadius * Math.sin(Math.toRadians(drawCenterAngle)) + "");
			drawInnerX = Float.parseFloat(pCenterX + outerLabelRadius * Math.cos(Math.toRadians(drawCenterAngle)) + "");
			drawInnerY = Float.parseFloat(pCenterY + outerLabelRadius * Math.sin(Math.toRadians(drawCenterAngle)) + "");
			drawLabelY = drawInnerY;

				resetPaints();
				paint.setColor(Color.BLACK);
				// 判断象限
			

				if (Math.cos(Math.toRadians(drawCenterAngle)) < 0.0) {
					// A negative cosine means the middle angle points left of the center, so the
					// label hangs left and ends at the outer point.
					left = true;
					drawLabelStopX = drawInnerX - labelGap*density;

				} else {
					left = false;
					drawLabelStopX = drawInnerX + labelGap*density;

				}

				// Canvas y grows downward, so a positive sine places the label below the center.
				if (Math.sin(Math.toRadians(drawCenterAngle)) > 0.0) {
					bottom = true;
				} else {
					bottom = false;
				}

				textPaint.setColor(labelColor);
				textPaint.setTextSize(labelTextSize);
				
				// Both lines share textPaint's owner paint; the horizontal one is lengthened to
				// the label width further down.
				PieLineBean piebean = new PieLineBean(drawX, drawY, drawInnerX, drawInnerY, paint);
				startLines.add(piebean);
				PieLineBean linebean = new PieLineBean(drawInnerX, drawInnerY, drawLabelStopX, drawInnerY, paint);
				endLines.add(linebean);
				
				float newrelstopy = 0;
				float templabelbottom=0;
				// 设置上下两行文字
				if (textBeanList != null && textBeanList.size() > 0) {
					textPaint.getTextBounds(textBeanList.get(i).getToptexbean().getText(), 0, textBeanList.get(i).getToptexbean().getText().length(), textBounds);
					
					// The top line's baseline sits 3dp above the outer point; on the left it ends
					// 3dp before that point, on the right it starts 3dp after it.
					float toptextTempY = drawInnerY- StringUtil.dip2px(context, 3);
					float toptexttempX;
					if (left){
						// 在左边
						toptexttempX = drawInnerX - textBounds.width() - StringUtil.dip2px(context, 3);
					}
					else {
						toptexttempX = drawInnerX + StringUtil.dip2px(context, 3);
					}
					
					int toptextwidth = textBounds.width();
					int toptextheight = textBounds.height();
					
					
					
					
					
					
					// 上边数字属性
					textBeanList.get(i).getToptexbean().setIsleft(left);
					textBeanList.get(i).getToptexbean().setIsbottom(bottom);
					textBeanList.get(i).getToptexbean().setPaint(textPaint);
					textBeanList.get(i).getToptexbean().setX(toptexttempX);
					textBeanList.get(i).getToptexbean().setY(toptextTempY);
					
					// 下边文字属性
					textPaint.getTextBounds(textBeanList.get(i).getBottomtextbean().getText(), 0, textBeanList.get(i).getBottomtextbean().getText().length(), textBounds);
					
					// The bottom line's baseline sits one text height plus 3dp below the outer
					// point, mirroring the top line.
					float bottomTempY = drawInnerY + textBounds.height() + StringUtil.dip2px(context, 3);
					
					float bottomTempX;
					if (left){
						// 在左边
						bottomTempX = drawInnerX - textBounds.width() - StringUtil.dip2px(context, 3);
					}
					else {
						bottomTempX = drawInnerX + StringUtil.dip2px(context, 3);
					}
					
					
					int bottomtextwidth = textBounds.width();
					int bottomtextheight = textBounds.height();
					
					
					textBeanList.get(i).getBottomtextbean().setIsleft(left);
					textBeanList.get(i).getBottomtextbean().setIsbottom(bottom);
					textBeanList.get(i).getBottomtextbean().setPaint(textPaint);
					textBeanList.get(i).getBottomtextbean().setX(bottomTempX);
					textBeanList.get(i).getBottomtextbean().setY(bottomTempY);
					
					// The label box is as wide as the wider of the two lines.
					int maxwidht = bottomtextwidth > toptextwidth? bottomtextwidth:toptextwidth;
					
					// 把相交的数值矩形放到数值beanlist里面
					if (textBeanList.get(i).getBottomtextbean().isbottom()&&!textBeanList.get(i).getBottomtextbean().isleft()){
						// All four combinations of the left and bottom flags build this same box:
						// from the bottom line's x, and from the top line's top edge down to the
						// bottom baseline.
						RectF rectF = new RectF(bottomTempX, toptextTempY-toptextheight, bottomTempX+maxwidht, bottomTempY);
						textBeanList.get(i).setRectF(rectF);
					}else if (!textBeanList.get(i).getBottomtextbean().isbottom()&&textBeanList.get(i).getBottomtextbean().isleft()){
						RectF rectF = new RectF(bottomTempX, toptextTempY-toptextheight, bottomTempX+maxwidht, bottomTempY);
						textBeanList.get(i).setRectF(rectF);
					}else if (!textBeanList.get(i).getBottomtextbean().isbottom()&&!textBeanList.get(i).getBottomtextbean().isleft()){
						RectF rectF = new RectF(bottomTempX, toptextTempY-toptextheight, bottomTempX+maxwidht, bottomTempY);
						textBeanList.get(i).setRectF(rectF);
					}else if (textBeanList.get(i).getBottomtextbean().isbottom()&&textBeanList.get(i).getBottomtextbean().isleft()){
						RectF rectF = new RectF(bottomTempX, toptextTempY-toptextheight, bottomTempX+maxwidht, bottomTempY);
						textBeanList.get(i).setRectF(rectF);
					}
					
					
					// The horizontal leader runs from the outer point across the full box width,
					// in the label's direction.
					if (textBeanList.get(i).getToptexbean().isleft()){
						// 在左边 
						endLines.get(i).setStopX(endLines.get(i).getStartX() - textBeanList.get(i).getRectF().width());
					}else {
						// 在右边
						endLines.get(i).setStopX(endLines.get(i).getStartX() + textBeanList.get(i).getRectF().width());
					}
					
					// toptextbean y初始坐标
					float topY = textBeanList.get(i).getToptexbean().getY() - toptextheight;
					// topY is the top edge of the upper line; resolveOverlap returns either these
					// values or those of whichever label it moved, which feed the extent tracking
					// below.
					float bottomY = textBeanList.get(i).getBottomtextbean().getY();
					
					Float[] adjusted = resolveOverlap(i,new Float[]{topY,bottomY});
					newrelstopy = adjusted[0];
					templabelbottom = adjusted[1];
					
				}
				
				// Advanced after use so the next slice's middle angle is taken from where this one
				// ends.
				startDrawAngle += sweepAngle;
				
				// Zero counts as unset: the first value is taken as is, later ones keep the
				// largest bottom and the smallest top.
				maxboton=maxboton==0?templabelbottom:maxboton<templabelbottom?templabelbottom:maxboton;
				minTop=minTop==0?newrelstopy-textBounds.height():minTop>newrelstopy-textBounds.height()?newrelstopy-textBounds.height():minTop;
				
		}
		
		// Adds a 5-pixel margin and turns the upward extent into a positive distance; the next
		// lines make both halves at least bigRadius so the disc always fits.
		maxboton=Math.abs(5+maxboton);
		minTop=Math.abs(minTop-5);
		maxboton = maxboton > bigRadius ? maxboton : bigRadius;
		minTop = minTop >bigRadius ?  minTop :bigRadius; 
		// Example: bigRadius 300, highest label top -380, lowest bottom 350 give minTop 385 and
		// maxboton 355, so centerY is 385 and the height is 740; labels within the disc give 300
		// for both halves and a height of 600.
		centerY = Math.abs(minTop);
		return Math.abs((minTop)) + Math.abs(maxboton);
	}
	

	/**
	 * 更适应控件大小的textsize
	 * @param text
	 * @param boxWidth 最大宽度
	 * @param paint
	 * @param textSize
	 * @param minTextSize 最小尺寸
	 * @return
	 */
	private float fitTextSize(String text, int boxWidth, Paint paint, float textSize, float minTextSize) {
		// Only shrinks: text that already fits at textSize keeps it; otherwise the search runs
		// between 0 and textSize and its result is floored at minTextSize.
		if (boxWidth > 0) {
			Resources r = Resources.getSystem();
			final Context c = getContext();
			if (c != null) {
				r = c.getResources(); // 获取系统资源
			}
			paint.setTextSize(textSize);
			float width = paint.measureText(text);
			if (width > boxWidth) {
				textSize = binarySearchTextSize(r, text, boxWidth, 0, textSize, paint);
				if (textSize < minTextSize) {
					textSize = minTextSize;
				}
			}
		} else {
			textSize = boxWidth;
		}
		return textSize;
	}

	/**
	 * 二分查找宽度适合的文字大小
	 */
	private float binarySearchTextSize(Resources resources, String text, float boxWidth, float low, float high, Paint paint) {
		// Halves [low, high] by the width measured at the midpoint; COMPLEX_UNIT_PX returns the
		// value unchanged, so mid is used as a pixel size.
		final float mid = (low + high) / 2.0f;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, resources.getDisplayMetrics()));
		final float val = paint.measureText(text);
		// Stops once the range is under half a pixel and returns low, the largest size tried that
		// fitted, or 0. Example: from [0, 20], with a fit at 10 but not at 15, the range goes to
		// [10, 15], then [10, 12.5], and so on.
		if ( (high - low) < HALF_PIXEL) {
			return low;
		} else if (val > boxWidth) {
			return binarySearchTextSize(resources, text, boxWidth, low, mid, paint);
		} else if (val < boxWidth) {
			return binarySearchTextSize(resources, text, boxWidth, mid, high, paint);
		} else {
			return mid;
		}
	}

	/**
	 * 调整相邻文字区域的重叠
	 * @param i
	 * @param result 
	 */
	private Float[] resolveOverlap(int i, Float[] result) {
		
		// Only the label just before i is checked, and only when both lie in the same quadrant,
		// meaning the same left and bottom flags.
		int last = i-1;
		if (last>=0){
			// Bottom-right: labels move downward as angles grow, so if i's box starts above the
			// previous box's bottom while its left edge is left of the previous right edge, i
			// moves down by the overlap plus 5. Example: a previous bottom of 120 and i's top at
			// 100 give a shift of 25.
			if (textBeanList.get(i).getBottomtextbean().isbottom()&&!textBeanList.get(i).getBottomtextbean().isleft()&&textBeanList.get(last).getBottomtextbean().isbottom()&&!textBeanList.get(last).getBottomtextbean().isleft()){
				
				
				if (textBeanList.get(i).getRectF().top < textBeanList.get(last).getRectF().bottom && textBeanList.get(i).getRectF().left<textBeanList.get(last).getRectF().right){
					
					
					
					float newmovy = textBeanList.get(last).getRectF().bottom - textBeanList.get(i).getRectF().top+5;
					
					// The radial line's end, the whole horizontal line, both baselines and the box
					// all move together; the radial line's start stays at the disc, so the leader
					// bends.
					startLines.get(i).setStopY(startLines.get(i).getStopY() +newmovy);
					endLines.get(i).setStartY(endLines.get(i).getStartY() +newmovy);
					endLines.get(i).setStopY(endLines.get(i).getStopY() +newmovy);
					
					// toptextbean y初始坐标
					textBeanList.get(i).getToptexbean().setY(textBeanList.get(i).getToptexbean().getY() +newmovy );
					textBeanList.get(i).getBottomtextbean().setY(textBeanList.get(i).getBottomtextbean().getY() +newmovy);
					
					// 重新调整矩形位置大小
					RectF rectF = new RectF(textBeanList.get(i).getRectF().left, textBeanList.get(i).getRectF().top+newmovy, textBeanList.get(i).getRectF().right, textBeanList.get(i).getRectF().bottom+newmovy);
					textBeanList.get(i).setRectF(rectF);
					

					
					
					// The moved label's top and bottom baselines replace the pair that was passed
					// in.
					result = new Float[]{textBeanList.get(i).getToptexbean().getY(),textBeanList.get(i).getBottomtextbean().getY() };
					
				}
			}else if (!textBeanList.get(i).getBottomtextbean().isbottom()&&textBeanList.get(i).getBottomtextbean().isleft()&&!textBeanList.get(last).getBottomtextbean().isbottom()&&textBeanList.get(last).getBottomtextbean().isleft()){
				// 处理上下位移
				
				
				if (textBeanList.get(i).getRectF().bottom > textBeanList.get(last).getRectF().top && textBeanList.get(i).getRectF().right>textBeanList.get(last).getRectF().left){
					
					
					// Top-left: if i's box reaches below the previous top while overlapping
					// horizontally, the negative shift moves i up until its bottom clears that top
					// by 5.
					float newmovy = textBeanList.get(last).getRectF().top - textBeanList.get(i).getRectF().bottom-5;
					
					startLines.get(i).setStopY(startLines.get(i).getStopY() +newmovy);
					endLines.get(i).setStartY(endLines.get(i).getStartY() +newmovy);
					endLines.get(i).setStopY(endLines.get(i).getStopY() +newmovy);
					
					// toptextbean y初始坐标
					textBeanList.get(i).getToptexbean().setY(textBeanList.get(i).getToptexbean().getY() +newmovy );
					textBeanList.get(i).getBottomtextbean().setY(textBeanList.get(i).getBottomtextbean().getY() +newmovy);
					
					// 重新调整矩形位置大小
					RectF rectF = new RectF(textBeanList.get(i).getRectF().left, textBeanList.get(i).getRectF().top+newmovy, textBeanList.get(i).getRectF().right, textBeanList.get(i).getRectF().bottom+newmovy);
					textBeanList.get(i).setRectF(rectF);
					

					
					
					result = new Float[]{textBeanList.get(i).getToptexbean().getY(),textBeanList.get(i).getBottomtextbean().getY() };
					
				}
			}else if (!textBeanList.get(i).getBottomtextbean().isbottom()&&!textBeanList.get(i).getBottomtextbean().isleft()&&!textBeanList.get(last).getBottomtextbean().isbottom()&&!textBeanList.get(last).getBottomtextbean().isleft()){
				
				
				
				// Top-right: here the previous label is the one moved, up by the overlap plus 5,
				// and the check repeats from it so a run of crowded labels is pushed up one by
				// one.
				if (textBeanList.get(i).getRectF().top < textBeanList.get(last).getRectF().bottom && textBeanList.get(i).getRectF().left<textBeanList.get(last).getRectF().right){
					
				
					float newmovy = textBeanList.get(i).getRectF().top - textBeanList.get(last).getRectF().bottom-5;
					
					startLines.get(last).setStopY(startLines.get(last).getStopY() +newmovy);
					endLines.get(last).setStartY(endLines.get(last).getStartY() +newmovy);
					endLines.get(last).setStopY(endLines.get(last).getStopY() +newmovy);
					
					// toptextbean y初始坐标
					textBeanList.get(last).getToptexbean().setY(textBeanList.get(last).getToptexbean().getY() +newmovy );
					textBeanList.get(last).getBottomtextbean().setY(textBeanList.get(last).getBottomtextbean().getY() +newmovy);
					
					// 重新调整矩形位置大小
					RectF rectF = new RectF(textBeanList.get(last).getRectF().left, textBeanList.get(last).getRectF().top+newmovy, textBeanList.get(last).getRectF().right, textBeanList.get(last).getRectF().bottom+newmovy);
					textBeanList.get(last).setRectF(rectF);
					

					
					// The recursion's result, which describes an earlier label, becomes the return
					// value.
					result = resolveOverlap(last,new Float[]{textBeanList.get(last).getToptexbean().getY(),textBeanList.get(last).getBottomtextbean().getY() });
				}
				
			}else if (textBeanList.get(i).getBottomtextbean().isbottom()&&textBeanList.get(i).getBottomtextbean().isleft()&&textBeanList.get(last).getBottomtextbean().isbottom()&&textBeanList.get(last).getBottomtextbean().isleft()){
				
				
					// Bottom-left: the previous label moves down to 5 pixels past i's bottom, then
					// is checked against its own predecessor.
					if (textBeanList.get(i).getRectF().bottom > textBeanList.get(last).getRectF().top && textBeanList.get(i).getRectF().right>textBeanList.get(last).getRectF().left){
					
					float newmovy = 5+(textBeanList.get(i).getRectF().bottom - textBeanList.get(last).getRectF().top);
					
					startLines.get(last).setStopY(startLines.get(last).getStopY() +newmovy);
					endLines.get(last).setStartY(endLines.get(last).getStartY() +newmovy);
					endLines.get(last).setStopY(endLines.get(last).getStopY() +newmovy);
					
					// toptextbean y初始坐标
					textBeanList.get(last).getToptexbean().setY(textBeanList.get(last).getToptexbean().getY() +newmovy );
					textBeanList.get(last).getBottomtextbean().setY(textBeanList.get(last).getBottomtextbean().getY() +newmovy);
					
					// 重新调整矩形位置大小
					RectF rectF = new RectF(textBeanList.get(last).getRectF().left, textBeanList.get(last).getRectF().top+newmovy, textBeanList.get(last).getRectF().right, textBeanList.get(last).getRectF().bottom+newmovy);
					textBeanList.get(last).setRectF(rectF);
					

					
					result = resolveOverlap(last,new Float[]{textBeanList.get(last).getToptexbean().getY(),textBeanList.get(last).getBottomtextbean().getY() });
				}
			}
		}
		
		
		
		// With no overlap, or labels in different quadrants, the input pair comes back unchanged.
		return result;
	}

	
	
	// 记录点击痕迹
	private float oldx;
	/**
	 * oldx and oldy hold the touch-down position, which is compared with the lift position to tell
	 * a tap from a drag.
	 */
	private float oldy;

	/**
	 * 点击事件：判定点击的扇形或文字区域
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x;
		float y;
		
		switch (event.getAction()){
		// Returning true on down keeps the later events of the gesture coming to this view.
		case MotionEvent.ACTION_DOWN:
			oldx = event.getX();
			oldy = event.getY();
			super.onTouchEvent(event);
			return true;
		// Only a lift falls through to hit testing; every other action goes to the default
		// handling.
		case MotionEvent.ACTION_UP:
			break;
		default:
			return super.onTouchEvent(event);
		}
		
		// Counts as a tap when the finger moved at most 20dp along either axis; the other axis may
		// have moved further.
		if (Math.abs(event.getX()-oldx)<=StringUtil.dip2px(context, 20)||Math.abs(event.getY()-oldy)<=StringUtil.dip2px(context, 20)){
			// 没滑动
			x= event.getX();
			y=event.getY();
			// The same center drawPie uses: horizontally centered, centerY from the last measure.
			float dx = width/2;
			float dy = centerY;
			float mx = Math.abs(dx-x);
			float my = Math.abs(dy-y);
			// 点击位置到圆心的距离
			double d = Math.sqrt(my*my+mx*mx);
			// Inside the ring between the hole and the outer radius the tap picks a slice; outside
			// it, a label box may be hit.
			if (d<=bigRadius&&d>=smallRadius){
				// 在圆饼上
				float calculationDegree = calculationDegree(dx,dy,x,y);
				// calculationDegree measures clockwise from 3 o'clock; adding 90 and wrapping
				// measures from 12 o'clock like the wedges. Example: a tap straight right of the
				// center gives 360, which becomes 90.
				if(calculationDegree + 90 > 360){ //重新计算角度，将起始点为12点修改为三点
					calculationDegree = calculationDegree + 90 -360;
				}else{
					calculationDegree = calculationDegree + 90;
				}
				// 转换角度
				int findDregChooseItem = findDregChooseItem(calculationDegree/360);
				if (ovalClickListener!=null) {
					ovalClickListener.onOvalClick(findDregChooseItem);
				}
			}else if(textBeanList != null && textBeanList.size()>0){
				// Each label box containing the point fires the listener, so overlapping boxes
				// report several indices.
				for (int i=0;i<textBeanList.size();i++){
					 if (textBeanList.get(i).getRectFackshow().contains(x, y)){
						// 可以判定点击文字
						 if (ovalClickListener != null) {
							 ovalClickListener.onOvalClick(i);
						 }
					 }
				}
				
			}
		}
		
		// The default handling still runs after a hit, so click listeners set on the view are
		// notified too.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 根据点击区域判定点击项目
	 * @param calculationDegree
	 * @return
	 */
	private int findDregChooseItem(Float calculationDegree) {
		float angle =0;
		int result =0;
		
		int i;
		// Adds slice fractions until the tapped fraction is reached. Example: weights [1, 3] give
		// cumulative 0.25 and 1.0, so 0.25 maps to slice 0 and 0.6 to slice 1.
		for (i=0;i<percentlist.size();i++){
			// Uses totalAmount from the last drawPie, so the fractions match what is on screen.
			angle += (percentlist.get(i)/totalAmount);
			if (calculationDegree<=angle){
				return i;
			}
		}
		// Reached only when rounding leaves the cumulative sum just below the fraction; the tap is
		// then attributed to slice 0.
		return result;
	}

	/**
	 * 计算角度
	 * @param dx
	 * @param dy
	 * @param x
	 * @param y
	 * @return
	 */
	private float calculationDegree(float dx, float dy, float x, float y) {
		//原始坐标的负值
		float f = -(y-dy);
		//得到正弦值
		double v = f / Math.sqrt(f * f + (x - dx) * (x - dx));
		//得到角度，分四个象限
		double angle = 0;
		// f flips y so it grows upward, and asin of the sine gives the counterclockwise angle from
		// 3 o'clock, corrected per half-plane. A point straight below the center has x equal to dx
		// and f negative, so the angle is pi minus asin(-1), which is 3pi/2.
		if(x-dx > 0){ //1、4象限
			if(f > 0){ //1象限
				angle = Math.asin(v);
			}else{ //4象限
				angle = Math.PI * 2 + Math.asin(v);
			}
		}else{ //2、3象限
			if(f > 0){//2象限
				angle = Math.PI - Math.asin(v);
			}else{  //3象限
				angle = Math.PI - Math.asin(v);
			}
		}
		//转换为角度值,然后需要转换为以三点钟为开始点
		float degrees = (float) (360 - (angle*180/Math.PI) % 360);
		return degrees;
	}

	

}

/*
 * Draws a ring chart of basePieAmounts: each amount gets a wedge whose angle is its share of 360
 * degrees, in the matching basePieColors entry. A white disc of smallRoundRadius hollows the
 * centre, and each wedge gets a two-part leader line ending in a percentage label built from
 * basePieAmountsFake. onMeasure computes all leader lines and labels around origin (0,0), moves
 * overlapping labels apart, and derives the view height and centerY from the label extent. onDraw
 * then rebuilds pieRect around centerY and draws the stored geometry shifted by the centre, so a
 * measure must come before any draw whose data changed. The top and bottom tip strings are drawn
 * at the centre.
 */
package com.solvino.module.products.productdetail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solvino.koudailicai.R;
import com.solvino.module.products.productdetail.bean.PieLineBean;
import com.solvino.module.products.productdetail.bean.PieLineTextBean;
import com.galvovo.codec.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 饼状图自定义
 */
public class PieView extends View {

    /**
     * Only modes 3 and 4 give pieRect a size in drawTitle; under the other modes it keeps its
     * earlier bounds. Mode 4 also caps updated amounts.
     */
    public static final int MODE_TYPE_1 = 1;
    public static final int MODE_TYPE_2 = 2;
    public static final int MODE_TYPE_3 = 3;
    public static final int MODE_TYPE_4 = 4;

    public static final float FULL_CIRCLE = 360f;
    /**
     * Degrees taken off each wedge's sweep, leaving a thin unpainted gap before the next wedge.
     */
    public static final float SLICE_GAP = 1.5f; //圆盘的间隔

    // ============================ CHART CONSTANTS ============================

    private static final int ALPHA_OPAQUE = 0xFF;
    private static final int DEFAULT_GRAY = Color.parseColor("#d3d3d3");

    // =========================== CHART MEMBERS ===============================

    static final String TAG = PieView.class.getSimpleName();

    private float smallRoundRadius = 0f; // 小圆半径
    private float bigRoundRadius = 0f; //大圆半径

    /**
     * Leader lines start at innerRadius and bend at outerRadius, both measured from the centre;
     * these initializers see a zero radius, so the constructor sets them again.
     */
    private float innerRadius = bigRoundRadius + 10;
    private float outerRadius = bigRoundRadius + 30;

    private float labelX = 20; // 左右边距
    private float labelY = 10; // 上下边距

    private String[] levelNames = {"轻度运动", "中度运动", "剧烈运动"}; //定义运动级别
    private String[] durationTexts = {"0分钟", "0分钟", "0分钟"};  //显示运动时间
    /**
     * Multiplied by density when drawn, so this is in dp.
     */
    private float labelTextSize = 10; // 标题字体大小

    private float labelPadding = 20;
    private float labelLeading = 18;

    private String roundTopTip = "";
    private String roundBottomTip = "";

    /**
     * Indexed in step with basePieAmounts in drawPie, so it needs at least as many entries as
     * there are amounts.
     */
    private int basePieColors[] = {
            getResources().getColor(R.color.sport_lsport_base_color),
            getResources().getColor(R.color.sport_msport_base_color),
            getResources().getColor(R.color.sport_lsport_base_color),
            getResources().getColor(R.color.sport_msport_base_color),
            getResources().getColor(R.color.sport_hsport_base_color)}; //默认颜色需要填充的部分
    //默认颜色不需要填充的部分
    private int overColors[] = {
            getResources().getColor(R.color.sport_lsport_over_color),
            getResources().getColor(R.color.sport_msport_over_color),
            getResources().getColor(R.color.sport_hsport_over_color)};
    /**
     * Summed into a total, and each entry becomes a wedge of 360 * amount / total degrees; a zero
     * total makes every angle non-finite.
     */
    private float basePieAmounts[] = {20f, 30f, 30f, 10f, 10f}; //饼状图的占比
    /**
     * Needs an entry for every amount; each entry plus "%" becomes that wedge's label.
     */
    private String basePieAmountsFake[] = {"", "", "", "", ""}; // 显示百分比字符串
    private float pieAmounts[] = {0f, 0f, 0f}; // 饼状图占比

    private RectF pieRect; //圆盘
    private Paint fillPaint; //画圆用的画笔
    private Paint textPaint; //显示文字用的画笔

    private int chartMode = 4; //圆盘模式
    private float viewWidth; // 总VIEW 宽度
    private float viewHeight; //总VIEW 高度
    private float density; //换算dp和px
    private String zeroLabel = "0分";

    private float spacing = 10;
    private String labelText = "";//几级运动
    private String zeroText = "0"; //总和
    private boolean pending = false;
    /**
     * Cleared by measureHeight so the next drawTitle rebuilds pieRect around the new centerY.
     */
    private boolean rectInitialized; //圆盘标记
    private Rect textBounds; //获取文字的边长和高
    private DecimalFormat percentFormat; //格式化

    /**
     * In dp; the horizontal length of the second leader segment.
     */
    private int textGap = 20; //文字与圆的间距

    /**
     * Distance in px from the view's top to the ring centre, set in measureHeight from the highest
     * label.
     */
    private float centerY;


    /**
     * 和进度有关的参数  其中线是一段一段的  需要算出来  然后画到饼表里面
     */

    private List<PieLineBean> startLines = new ArrayList<>();    //保存算出的线第一段
    /**
     * These lists are refilled by measureHeight with one entry per amount, in order, and with
     * coordinates relative to the ring centre; drawPie reads them by index.
     */
    private List<PieLineBean> endLines = new ArrayList<>();  //保存算出的线第二段
    private List<PieLineTextBean> lineTexts = new ArrayList<>();   //保存算出的百分比文字

    private float extraSpace;


    //百分比的字体颜色
    private float percentTextSize;
    private int percentTextColor;

    //上面提示的字体颜色
    private float topTipTextSize;
    private int topTipColor;

    //下面提示的字体颜色
    private float bottomTipTextSize;
    private int bottomTipColor;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PieView(Context context, AttributeSet attrs,
                   int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position in the PieView styleable; getDimension returns pixels,
        // so the 200 and 300 defaults are px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PieView);
        smallRoundRadius = typedArray.getDimension(1, 200f);
        bigRoundRadius = typedArray.getDimension(0, 300f);

        percentTextSize = typedArray.getDimension(2, 13f);
        percentTextColor = typedArray.getColor(4, 0xff000000);

        // Recomputed here because the field initializers ran while bigRoundRadius was still 0,
        // giving 10 and 30.
        innerRadius = bigRoundRadius + 10;
        outerRadius = bigRoundRadius + 30;

        topTipTextSize = typedArray.getDimension(5, 13f);
        topTipColor = typedArray.getColor(6, 0xff000000);

        bottomTipTextSize = typedArray.getDimension(7, 13f);
        bottomTipColor = typedArray.getColor(8, 0xff000000);

        Logger.logInfo("", "SMALL_ROUND_RADIUS=" + smallRoundRadius + "BIG_ROUND_RADIUS" + bigRoundRadius);
        typedArray.recycle();

        //圆
        initPaints(context);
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

    /**
     * The array is stored as given, so later changes to it show after a refresh.
     */
    public void setBasePieColors(int[] basePieColor) {
        this.basePieColors = basePieColor;
    }


    public float[] getBasePieAmounts() {
        return basePieAmounts;
    }

    public void setBasePieAmounts(float[] basePieAmount) {
        this.basePieAmounts = basePieAmount;
    }

    public String getRoundBottomTip() {
        return roundBottomTip;
    }

    public void setRoundBottomTip(String roundBottomTip) {
        this.roundBottomTip = roundBottomTip;
    }

    /**
     * Label geometry and centerY are recomputed only in onMeasure, so new amounts or percentage
     * strings need a new measure before the repaint. Call it on the UI thread.
     */
    public void refresh() {
        requestLayout();
        postInvalidate();
    }

    public String[] getBasePieAmountsFake() {
        return basePieAmountsFake;
    }

    public void setBasePieAmountsFake(String[] basePieAmountsFake) {
        this.basePieAmountsFake = basePieAmountsFake;
    }

    /**
     * Allow activities to push new amounts to the chart
     *
     * @param newAmounts array containing the new section amounts
     * @return 0 on success, -1 if no amounts are given, -2 if the base amounts or colors are missing
     */
    public synchronized int updateAmounts(float[] newAmounts) {
        int result = 0;
        if (null == newAmounts || newAmounts.length < 1) {
            result = -1;
        } else if (basePieAmounts == null || basePieAmounts.length == 0 || basePieColors == null || basePieColors.length == 0) {
            result = -2;
        } else {
            // make sure no negative amount of time
            for (int ii = 0; ii < newAmounts.length; ii++) {
                if (newAmounts[ii] < 0) {
                    newAmounts[ii] = 0;
                }
                //如果当前的值大于饼状图的占比 让当前的值赋值为饼状图的最大值
                if ((chartMode == MODE_TYPE_4) && (newAmounts[ii] > basePieAmounts[ii])) {
                    newAmounts[ii] = basePieAmounts[ii];
                }
            }
            // Copying detaches the stored amounts from the caller's array.
            pieAmounts = Arrays.copyOf(newAmounts, newAmounts.length);
            postInvalidate();
        }
        return result;
    }

    private void initPaints(Context context) {
        // for screen-density-aware pixel-to-dp stuff
        density = context.getResources().getDisplayMetrics().density;

        // these get reset later
        fillPaint = new Paint();
        textPaint = new Paint();
        // other application-setup
        pieRect = new RectF();
        textBounds = new Rect();
        percentFormat = new DecimalFormat();
        percentFormat.setMaximumFractionDigits(0);

    }

    /**
     * Paint.reset clears colour, size, style and typeface, so each drawing step starts from
     * defaults with only anti-aliasing turned back on.
     */
    private void resetPaints() {
        fillPaint.reset();
        fillPaint.setAntiAlias(true);

        textPaint.reset();
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //进度上显示的字体 和 运动
        drawTitle(canvas);

        // Set after drawTitle has used them, so the first frame places the title at the field
        // defaults of 20 and 10 dp and later frames at 30 and 12 dp.
        labelX = 30;
        labelY = 12;
        drawPie(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);  // 总体宽
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); // 总体高

        // Width is the spec size whatever its mode, and the height ignores the height spec
        // entirely; measureHeight also refills the label geometry and centerY used by the next
        // draw.
        viewWidth = widthSize;

        //测量高度
        viewHeight = measureHeight();

        Logger.logInfo(TAG, viewHeight + "======");

        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    private void drawTitle(Canvas canvas) {

        // initialize stuff
        resetPaints();

        // initialize stuff
        if (!rectInitialized) {
            // 判断下是什么模式
            if (viewWidth > viewHeight) {
                float emptySpace = viewHeight;
            } else {
                float emptySpace = viewWidth;
            }
            // pieRect is a square of side 2 * bigRoundRadius centred at (viewWidth / 2, centerY),
            // so drawArc yields a circle of radius bigRoundRadius.
            switch (chartMode) {
                case MODE_TYPE_4:
                    pieRect = new RectF(
                            (viewWidth / 2) - bigRoundRadius,
                            centerY - bigRoundRadius,
                            (viewWidth / 2) + bigRoundRadius,
                            centerY + bigRoundRadius);
                    break;
                case MODE_TYPE_3:
                    pieRect = new RectF(
                            (viewWidth / 2) - bigRoundRadius,
                            centerY - bigRoundRadius,
                            (viewWidth / 2) + bigRoundRadius,
                            centerY + bigRoundRadius);
                    break;
                case MODE_TYPE_2:
                case MODE_TYPE_1:
                default:
                    break;
            }
            rectInitialized = true;
        }
        // labeltext
        fillPaint.setColor(0xff888888);
        fillPaint.setTypeface(Typeface.create("System", Typeface.BOLD));

        fillPaint.setTextSize(labelTextSize * density);
        // labelY * density is the top margin in px; adding the text height puts the baseline below
        // it.
        fillPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        canvas.drawText(
                labelText,
                labelX * density,
                labelY * density + textBounds.height(),
                fillPaint);
        // make sure to reset
        resetPaints();
    }

    /**
     * Paints the wedges, the centre disc, the leader lines with labels and the two tip texts, all
     * around (viewWidth / 2, centerY).
     */
    private void drawPie(Canvas canvas) {
        if (null == basePieAmounts) return;

        float cx = viewWidth / 2;
        float cy = centerY;

        //绘制半圆 判断当前的进度
        float totalTime = 0;
        float sectionAngle = 0f;
        float degreeCounter = 0f;

        if (null == basePieAmounts || basePieAmounts.length <= 0
                || null == basePieColors || basePieColors.length <= 0) {
        } else {
            // 计算总和
            for (int ii = 0; ii < basePieAmounts.length; ii++) {
                totalTime += basePieAmounts[ii];
            }
            for (int ii = 0; ii < basePieAmounts.length; ii++) {
                // Angles follow the Canvas convention, with 0 degrees at three o'clock and growing
                // clockwise. With the defaults 20, 30, 30, 10, 10 (total 100) the wedges span 72,
                // 108, 108, 36 and 36 degrees, each drawn 1.5 degrees short.
                sectionAngle = FULL_CIRCLE / totalTime * basePieAmounts[ii];
                fillPaint.setColor(basePieColors[ii]);
                fillPaint.setAlpha(ALPHA_OPAQUE);
                fillPaint.setStyle(Paint.Style.FILL);
                // useCenter true draws closed wedges; the white disc below cuts them into a ring.
                canvas.drawArc(
                        pieRect,
                        degreeCounter,
                        sectionAngle - SLICE_GAP,
                        true,
                        fillPaint);
                degreeCounter += sectionAngle;
            }
        }


        // draw the small盖住饼图中间的圆
        fillPaint.setColor(0xFFFFFFFF);
        // Drawn after the wedges so it covers their inner part out to smallRoundRadius.
        canvas.drawCircle(cx, cy, smallRoundRadius, fillPaint);

        //计算画的文字是否越界 其实是否在另一个文字下面


        //以下是每一个文字 每一个心率 和文字一起的画分段线
        sectionAngle = 0f;
        degreeCounter = 0;


        float preStartY = 0;
        float preStartX = 0;
        float preHotStartY = 0;

        float topY = 0;
        float bottomY = 0;

        for (int i = 0; i < basePieAmounts.length; i++) {

            sectionAngle = FULL_CIRCLE / totalTime * basePieAmounts[i];
            //画线段 线段在 前面  请注意
            float middleAngle = degreeCounter + sectionAngle / 2;


            // Float.parseFloat of the string narrows the double result to float.
            float startX = Float.parseFloat((cx + innerRadius * Math.cos(Math.toRadians(middleAngle))) + "");           // 起始点x坐标
            float startY = Float.parseFloat(cy + innerRadius * Math.sin(Math.toRadians(middleAngle)) + "");


            float stopX = Float.parseFloat((cx + outerRadius * Math.cos(Math.toRadians(middleAngle))) + "");
            float stopY = Float.parseFloat(cy + outerRadius * Math.sin(Math.toRadians(middleAngle)) + "");

            resetPaints();
            fillPaint.setColor(Color.BLACK);//黑色的线

            // A negative cosine puts the bisector on the left half, so the horizontal segment runs
            // left and the label is right-aligned to its end.
            boolean isleft = false;
            float endLineStopX = 0f;

            //根据运动中心点 推断出该点是左面还是右面
            //画水平线的变量
            if (Math.cos(Math.toRadians(middleAngle)) < 0) {
                //到圆的左面
                endLineStopX = stopX - textGap * density;
                isleft = true;
            } else {
                //到圆的右面
                endLineStopX = stopX + textGap * density;

            }


            String finishRate = basePieAmountsFake[i] + "%";
            textPaint.setColor(percentTextColor);
            textPaint.setTextSize(percentTextSize);
            textPaint.getTextBounds(finishRate, 0, finishRate.length(), textBounds);
            float finishRateHeight = textBounds.height();

            finishRateHeight = textBounds.height();
            float finishRateWidth = textBounds.width();

            float curX = isleft ? (endLineStopX - textBounds.width()) : (endLineStopX);
            float curY = stopY + textBounds.height() / 2;


            // 文字边界问题：与上一个文字重叠时上下挪开


            if (Math.abs(curX - preStartX) < finishRateWidth && Math.abs(curY - preStartY) < finishRateHeight) {
                if (!isleft) {
                    stopY = stopY + (finishRateHeight - (curY - preHotStartY)) + 5; //文字的高度
                } else {
                    stopY -= finishRateHeight + (curY - preHotStartY) + 5; //文字的高度
                }
            }


            // Stored geometry is relative to (0,0), so translateX and translateY add cx and cy. If
            // the lists lack index i, for example after basePieAmounts grew without a new measure,
            // get throws and the locally computed line is drawn instead.
            try {
                //先画斜线
                canvas.drawLine(
                        translateX(startLines.get(i).getStartX(), 0, cx),
                        translateY(startLines.get(i).getStartY(), 0, cy),
                        translateX(startLines.get(i).getStopX(), 0, cx),
                        translateY(startLines.get(i).getStopY(), 0, cy),
                        fillPaint);
            } catch (Exception e) {
                canvas.drawLine(startX, startY, stopX, stopY, fillPaint);
                e.printStackTrace();
            }
            try {
                canvas.drawLine(
                        translateX(endLines.get(i).getStartX(), 0, cx),
                        translateY(endLines.get(i).getStartY(), 0, cy),
                        translateX(endLines.get(i).getStopX(), 0, cx),
                        translateY(endLines.get(i).getStopY(), 0, cy),
                        fillPaint);
            } catch (Exception e) {
                canvas.drawLine(stopX, stopY, endLineStopX, stopY, fillPaint);
                e.printStackTrace();
            }

            // draw 显示当前百分比 99%


            float hotStartX = isleft ? (endLineStopX - textBounds.width()) : (endLineStopX);//这个是得出的文字所画的起点坐标X
            float hotStartY = stopY + textBounds.height() / 2; //这个是文字所画的起点坐标y

            preHotStartY = hotStartY;

            // Same fallback as for the lines: a missing entry draws finishRate at the locally
            // computed position.
            try {
                canvas.drawText(
                        lineTexts.get(i).getText(),
                        translateX(lineTexts.get(i).getX(), 0, cx),
                        translateY(lineTexts.get(i).getY(), 0, cy),
                        textPaint);
            } catch (Exception e) {
                canvas.drawText(
                        finishRate,
                        hotStartX,
                        hotStartY,
                        textPaint);
                e.printStackTrace();
            }

            degreeCounter += sectionAngle;

            topY = topY == 0 ? hotStartY - textBounds.height()
                    : topY > hotStartY - textBounds.height() ? hotStartY - textBounds.height() : topY;
            bottomY = bottomY == 0 ? hotStartY : bottomY < hotStartY ? hotStartY : bottomY;

            preStartY = curY;
            preStartX = curX;
        }

        float textHeight = textBounds.height();

        resetPaints();

        // The top tip is centred horizontally, with its baseline half its height above the ring
        // centre.
        fillPaint.setColor(topTipColor);
        fillPaint.setTextSize(topTipTextSize);
        fillPaint.getTextBounds(roundTopTip, 0, roundTopTip.length(), textBounds);
        canvas.drawText(
                roundTopTip,
                (cx - textBounds.width() / 2),
                cy - (textBounds.height() / 2),
                fillPaint);

        fillPaint.setColor(bottomTipColor);
        fillPaint.setTextSize(bottomTipTextSize);

        // textHeight is the top tip's height, read before textBounds is reused, so the bottom
        // tip's baseline sits that far below the centre.
        textHeight = textBounds.height();
        fillPaint.getTextBounds(roundBottomTip, 0, roundBottomTip.length(), textBounds);
        canvas.drawText(
                roundBottomTip,
                (cx - textBounds.width() / 2),
                textHeight + cy,
                fillPaint);
    }

    /**
     * Lays out the leader lines and labels around origin (0,0) for the current amounts and returns
     * the view height: the highest label top plus the lowest label baseline, each padded by 5 px
     * and at least bigRoundRadius. Needs basePieAmounts to be non-null.
     */
    private float measureHeight() {
        Logger.logText("=====进来计算高度");
        //绘制半圆 判断当前的进度
        float totalTime = 0;
        float sectionAngle = 0f;
        float degreeCounter = 0f;

        // 计算总和
        for (int ii = 0; ii < basePieAmounts.length; ii++) {
            totalTime += basePieAmounts[ii];
        }

        float startX = 0;           // 起始点x坐标
        float startY = 0;
        float stopX = 0;
        float stopY = 0;


        float endLineStopX = 0f;

        float topY = 0;
        float bottomY = 0;

        // Cleared on each pass so index i in every list refers to amount i.
        if (null != startLines) {
            startLines.clear();
        }

        if (null != endLines) {
            endLines.clear();
        }

        if (null != lineTexts) {
            lineTexts.clear();
        }

        //以下是每一个文字 每一个心率 和文字一起的画分段线
        sectionAngle = 0f;
        degreeCounter = 0;

        for (int i = 0; i < basePieAmounts.length; i++) {

            sectionAngle = FULL_CIRCLE / totalTime * basePieAmounts[i];
            //画线段 线段在 前面  请注意
            float middleAngle = degreeCounter + sectionAngle / 2;


            startX = Float.parseFloat((0 + innerRadius * Math.cos(Math.toRadians(middleAngle))) + "");           // 起始点x坐标
            startY = Float.parseFloat(0 + innerRadius * Math.sin(Math.toRadians(middleAngle)) + "");


            stopX = Float.parseFloat((0 + outerRadius * Math.cos(Math.toRadians(middleAngle))) + "");
            stopY = Float.parseFloat(0 + outerRadius * Math.sin(Math.toRadians(middleAngle)) + "");

            resetPaints();
            fillPaint.setColor(Color.BLACK);//黑色的线

            boolean isleft = false;
            //根据运动中心点 推断出该点是上面的还是下面的  还是左面还是右面
            //画水平线的变量
            if (Math.cos(Math.toRadians(middleAngle)) < 0) {
                //到圆的左面
                endLineStopX = stopX - textGap * density;
                isleft = true;
            } else {
                //到圆的右面
                endLineStopX = stopX + textGap * density;

            }

            boolean iStop = false;
            // Below the centre when the sine is positive, since y grows downward; adjustLabels
            // picks the push direction from this flag and isleft.
            if (Math.sin(Math.toRadians(middleAngle)) > 0) {
                //下面
                iStop = true;
            } else {
                //上面
                iStop = false;
            }


            String finishRate = basePieAmountsFake[i] + "%";
            textPaint.setColor(percentTextColor);
            textPaint.setTextSize(percentTextSize);
            textPaint.getTextBounds(finishRate, 0, finishRate.length(), textBounds);
            int finishRateHeight = textBounds.height();

            finishRateHeight = textBounds.height();
            int finishRateWidth = textBounds.width();


            float curX = isleft ? (endLineStopX - textBounds.width()) : (endLineStopX);
            float curY = stopY + textBounds.height() / 2;

            // The first segment runs from innerRadius to outerRadius; the second runs horizontally
            // from there to endLineStopX.
            PieLineBean startLine = new PieLineBean(startX, startY, stopX, stopY, fillPaint);
            startLines.add(startLine);//第一段距离

            PieLineBean endLine = new PieLineBean(stopX, stopY, endLineStopX, stopY, fillPaint);
            endLines.add(endLine);//第二段距离

            // Left labels end at endLineStopX and right labels start there; the baseline sits half
            // a text height below the bend so the text is vertically centred on it.
            float hotStartX = isleft ? (endLineStopX - textBounds.width()) : (endLineStopX);//这个是得出的文字所画的起点坐标X
            float hotStartY = stopY + textBounds.height() / 2; //这个是文字所画的起点坐标y

            PieLineTextBean pieLineTextBean = new PieLineTextBean(finishRate, hotStartX, hotStartY, textPaint);
            pieLineTextBean.setIsleft(isleft); //是在X左还是右
            pieLineTextBean.setIsbottom(iStop);//是在y轴上和下


            lineTexts.add(pieLineTextBean);//文字

            // 所有文字算完后，挪开互相重叠的文字
            if (i == basePieAmounts.length - 1) {
                // The width and height passed here are those of the last label and serve as the
                // overlap box for every pair.
                adjustLabels(finishRateHeight, finishRateWidth, hotStartY);
            }

            degreeCounter += sectionAngle;
        }

        // adjustLabels may have moved any label, so the extent is taken from the final positions.
        for (PieLineTextBean lineText : lineTexts) {
            float hotStartY = lineText.getY();
            // 0 doubles as "not yet set". topY becomes the smallest label top (baseline minus text
            // height) and bottomY the largest baseline, both relative to the centre; textBounds
            // here still holds the last label's size.
            topY = topY == 0 ? hotStartY - textBounds.height()
                    : topY > hotStartY - textBounds.height() ? hotStartY - textBounds.height() : topY;
            bottomY = bottomY == 0 ? hotStartY : bottomY < hotStartY ? hotStartY : bottomY;
        }


        topY -= 5;
        bottomY += 5;

        // Keeps at least the ring radius on each side. Example: with bigRoundRadius 300, a highest
        // label top at -340 gives topY -345 and centerY 345; a lowest baseline at 200 gives 205,
        // raised to 300, so the height is 645.
        if (Math.abs(topY) <= bigRoundRadius) {
            topY = bigRoundRadius;
        }

        if (Math.abs(bottomY) < bigRoundRadius) {
            bottomY = bigRoundRadius;
        }

        // drawTitle and drawPie read centerY, so onMeasure must run before the first draw; drawTitle
        // then rebuilds pieRect around it.
        centerY = Math.abs(topY);
        rectInitialized = false;
        return Math.abs(topY) + Math.abs(bottomY);
    }

    /**
     * Walks the labels in order, comparing each with the previous one (label 0 with the last).
     * When the two boxes overlap, the move depends on the quadrant. Angles grow clockwise, so in
     * the lower right and upper left the current label lies beyond the previous one and is pushed
     * away itself. In the lower left and upper right the previous label is moved instead, by
     * shiftLabelDown or shiftLabelUp. Each move shifts the label, the end of the first segment and
     * both ends of the second segment together.
     */
    private float adjustLabels(int preTextHeight, int preTextWidth, float stopY) {
        for (int ii = 0; ii < endLines.size(); ii++) {
            int aboveLable = ii - 1 == -1 ? endLines.size() - 1 : ii - 1;
            int belowLable = ii + 1 == endLines.size() ? 0 : ii + 1;
            if (Math.abs(lineTexts.get(ii).getY() - lineTexts.get(aboveLable).getY()) < preTextHeight
                    && Math.abs(lineTexts.get(ii).getX() - lineTexts.get(aboveLable).getX()) < preTextWidth) {
                if (lineTexts.get(ii).isbottom() && !lineTexts.get(ii).isleft()) {
                    // Moves the label to previous y + text height + 5. Example: height 30, y 100,
                    // previous 90: shift 30 - 10 + 5 = 25, new y 125.
                    stopY = preTextHeight - (lineTexts.get(ii).getY() - lineTexts.get(aboveLable).getY()) + 5;

                    startLines.get(ii).setStopY(startLines.get(ii).getStopY() + stopY);
                    endLines.get(ii).setStartY(endLines.get(ii).getStartY() + stopY);
                    endLines.get(ii).setStopY(endLines.get(ii).getStopY() + stopY);
                    stopY = lineTexts.get(ii).getY() + stopY;
                    lineTexts.get(ii).setY(stopY);
                } else if (lineTexts.get(ii).isbottom() && lineTexts.get(ii).isleft()) {
                    stopY = shiftLabelDown(preTextHeight, preTextWidth, ii, stopY);
                } else if (!lineTexts.get(ii).isbottom() && lineTexts.get(ii).isleft()) {
                    // Moves the label to previous y - text height - 5. Example: height 30, y 80,
                    // previous 90: shift -10 + 30 + 5 = 25, new y 55.
                    stopY = lineTexts.get(ii).getY() - lineTexts.get(aboveLable).getY() + preTextHeight + 5;

                    startLines.get(ii).setStopY(startLines.get(ii).getStopY() - stopY);
                    endLines.get(ii).setStartY(endLines.get(ii).getStartY() - stopY);
                    endLines.get(ii).setStopY(endLines.get(ii).getStopY() - stopY);
                    stopY = lineTexts.get(ii).getY() - stopY;
                    lineTexts.get(ii).setY(stopY);
                } else if (!lineTexts.get(ii).isbottom() && !lineTexts.get(ii).isleft()) {
                    stopY = shiftLabelUp(preTextHeight, preTextWidth, ii, stopY);
                }
            }
        }
        return stopY;
    }

    /**
     * Pushes the label before index down to index's y + text height + 5, then repeats one step
     * back if that label now overlaps its own predecessor. For index 0 the two labels before are
     * the last two; for index 1 the second of them would be -1, so nothing moves. The index falls
     * by one per call, so the recursion ends by index 1 at the latest.
     */
    private float shiftLabelDown(int preTextHeight, int preTextWidth, int index, float stopY) {
        int prevLabel = index - 1 == -1 ? endLines.size() - 1 : index - 1;
        int prevPrevLabel = index - 2 == -2 ? endLines.size() - 2 : index - 2;
        if (prevLabel >= 0 && prevPrevLabel >= 0) {
            // Example: height 30, index at 200, previous at 190: shift 30 + 10 + 5 = 45, so the
            // previous label moves to 235.
            stopY = preTextHeight - (lineTexts.get(prevLabel).getY() - lineTexts.get(index).getY()) + 5;

            startLines.get(prevLabel).setStopY(startLines.get(prevLabel).getStopY() + stopY);
            endLines.get(prevLabel).setStartY(endLines.get(prevLabel).getStartY() + stopY);
            endLines.get(prevLabel).setStopY(endLines.get(prevLabel).getStopY() + stopY);
            stopY = lineTexts.get(prevLabel).getY() + stopY;
            lineTexts.get(prevLabel).setY(stopY);

            if (Math.abs(lineTexts.get(prevLabel).getY() - lineTexts.get(prevPrevLabel).getY()) < preTextHeight
                    && Math.abs(lineTexts.get(prevLabel).getX() - lineTexts.get(prevPrevLabel).getX()) < preTextWidth) {
                // there's not enough space
                Logger.logText("====进来递归");
                stopY = shiftLabelDown(preTextHeight, preTextWidth, prevLabel, stopY);
            }
        }
        return stopY;
    }

    /**
     * Mirror of shiftLabelDown: the previous label moves up to index's y - text height - 5, with
     * the same wrap and stopping rules.
     */
    private float shiftLabelUp(int preTextHeight, int preTextWidth, int index, float stopY) {
        int prevLabel = index - 1 == -1 ? endLines.size() - 1 : index - 1;
        int prevPrevLabel = index - 2 == -2 ? endLines.size() - 2 : index - 2;
        if (prevLabel >= 0 && prevPrevLabel >= 0) {
            stopY = lineTexts.get(prevLabel).getY() - lineTexts.get(index).getY() + preTextHeight + 5;

            startLines.get(prevLabel).setStopY(startLines.get(prevLabel).getStopY() - stopY);
            endLines.get(prevLabel).setStartY(endLines.get(prevLabel).getStartY() - stopY);
            endLines.get(prevLabel).setStopY(endLines.get(prevLabel).getStopY() - stopY);
            stopY = lineTexts.get(prevLabel).getY() - stopY;
            lineTexts.get(prevLabel).setY(stopY);

            if (Math.abs(lineTexts.get(prevLabel).getY() - lineTexts.get(prevPrevLabel).getY()) < preTextHeight
                    && Math.abs(lineTexts.get(prevLabel).getX() - lineTexts.get(prevPrevLabel).getX()) < preTextWidth) {
                // there's not enough space
                Logger.logText("====进来递归");
                stopY = shiftLabelUp(preTextHeight, preTextWidth, prevLabel, stopY);
            }
        }
        return stopY;
    }

    /**
     * Adds translateX - centerX to the coordinate; with centerX 0 this moves a centre-relative
     * value into view coordinates.
     */
    private float translateX(float startX, float centerX, float translateX) {
        return (startX + translateX - centerX);
    }

    /**
     * Same as translateX, but for y; the first parameter holds the y value.
     */
    private float translateY(float startX, float centerY, float translateY) {
        return (startX + translateY - centerY);
    }

}

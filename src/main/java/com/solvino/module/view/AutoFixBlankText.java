/*
 * Draws a string one character at a time across the whole view width. The first character is
 * pinned near the left edge, the last near the right edge, and the rest are centered in equal
 * slots. setText builds a Paint from the stored size and color, splits the string and measures it;
 * onDraw rereads the view size and places each character. The size and color setters only store
 * values, so they take effect at the next setText or refresh.
 */
package com.solvino.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;

/**
 * 自动调整空格的TextView
 *
 */

public class AutoFixBlankText extends TextView {
    private Paint textPaint;
    private int viewWidth;
    private int viewHeight;
    private String text;
    private int charCount;
    private int hanWidth;
    private int textHeight;
    private String[] charStrings;
    /**
     * Size in dip, turned into pixels when the Paint is built; textColor is a color resource ID,
     * and 0 keeps the Paint's default color.
     */
    private int textSize ;
    private int textColor ;
    private Context context;

    public AutoFixBlankText(Context context) {
        super(context);
        this.context=context;
        initSizes();
    }
    public AutoFixBlankText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initSizes();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are read again on every draw because they are still zero when the
        // constructors run; this also reapplies the padding each time.
        initSizes();
        drawSpacedText(canvas);
    }

    private void drawSpacedText(Canvas canvas){
        // Guards the case where setText has not yet run, when textPaint and charStrings are still
        // null.
        if (this.charCount == 0) {
            return;
        }
        // Example: width 300 px and 4 characters give 75 px slots, so character 1 starts at 75 +
        // 37 - hanWidth/2; height 60 and textHeight 20 give a baseline of 40.
        int unitWidth = viewWidth / charCount;
        int textY = (viewHeight - textHeight) / 2;
        int baseline = textY + textHeight;
        for(int i = 0; i < charCount; i++){
            if (i == charCount - 1) {
                canvas.drawText(charStrings[i], viewWidth- hanWidth-dipToPx(context, 2), baseline, this.textPaint);
            }else if (i ==0||i==charCount-1) {
                canvas.drawText(charStrings[i], unitWidth * i +dipToPx(context, 2), baseline, this.textPaint);
            }else {
                canvas.drawText(charStrings[i], unitWidth * i +unitWidth/2-hanWidth/2, baseline, this.textPaint);
            }
        }

    }

    private void initSizes() {
        this.setPadding(10, 8, 10, 8);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
    }

    // 设置字符
    public void setText(String str) {
        Logger.debug("setText", "str=="+str);
        if(!StringUtil.isEmpty(str)){
            this.textPaint = new Paint();
            if (textColor!=0) {
                this.textPaint.setColor(context.getResources().getColor(textColor));
            }
            this.textPaint.setTextSize(AutoFixBlankText.dipToPx(context, textSize));
            this.text = str;
            this.charCount = str.length();
            // The glyph 汉 serves as the fixed character width; measureText reads only the first
            // character of its argument, so textHeight comes from the string's first character.
            Rect hanRect = measureText("汉");
            Rect wordRect = measureText(str);
            this.hanWidth = hanRect.width();
            this.textHeight = wordRect.height();
            this.charStrings = new String[charCount];
            for(int i = 0; i < charCount; i++){
                charStrings[i] = str.substring(i, i + 1);
            }
            invalidate();
        }
    }

    // 设置字号
    public void setTestSize(int i){
        this.textSize=i;
    }
    
    // 设置字色
    public void setmTextColor(int i){
        this.textColor=i;
    }
    public void refresh(){
        if (this.text!=null) {
            this.setText(text);
        }
    }


    public Rect measureText(String str) {
        Rect bounds = new Rect();
        this.textPaint.getTextBounds(str, 0, 1, bounds);
        return bounds;
    }
    // dip转px
    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 14 dip at density 2.0 gives 28.5, which truncates to 28.
        return (int) (dipValue * scale + 0.5f);
    }


}

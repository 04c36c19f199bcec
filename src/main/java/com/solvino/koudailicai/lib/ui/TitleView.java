/*
 * Builds a title bar with an optional left area, right area, centred title and close text. The
 * constructor inflates title_view into this view, sets the bar height from the screen height
 * stored in preferences, reads the text sizes, and then hides everything. Callers then reveal each
 * part through setters; each setter makes its target visible and sets its text size. During
 * layout, onLayout resizes the title area so it sits centred on the screen width from preferences.
 * When a width changes, it posts a further layout pass.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.galvovo.codec.ScreenUtil;
import com.solvino.koudailicai.view.KDLCApplication;

public class TitleView extends RelativeLayout {

    /**
     * Every constructor chains to the three-argument one, so all of them run the same setup.
     */
    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 表示一个使用别的布局文件的方法
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById on this finds them.
        inflater.inflate(R.layout.title_view, this, true);

        // Field initializers, including requestRunnable, have already run after super. screenWidth
        // and mHandler must be set here because onLayout uses both.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        mHandler = new Handler();
        // initViews must run first, because initSize and hidenAll use the views it finds.
        initViews();
        initSize();
        hidenAll();
    }

    /**
     * 标题控件
     */
    private TextView mTitle;
    private RelativeLayout leftTitleView;//左边的layout
    private RelativeLayout rightTitleView;//右边的layout

    private ImageView mLeftImageBtn;//左边的图标
    private TextView mLeftTextBtn;
    private ImageView mRightImageBtn;//右边的图标
    private TextView mRightTextBtn;

    private RelativeLayout titleView; // 标题的整体布局
    private RelativeLayout rl_title_text;
    public TextView closeText;

    /**
     * Cached on the first onLayout and mutated in place afterwards.
     */
    RelativeLayout.LayoutParams mTitleLp;
    RelativeLayout.LayoutParams rl_title_textLp;

    /**
     * Read in initSize and applied as SP by the text setters and setCloseVisibility.
     */
    private int textSize;
    private int titleSize;

    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    public void setTitle(int title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    /**
     * The listener goes on the whole left area, so the icon and the text share one click target.
     */
    public void showLeftButton(View.OnClickListener listener) {
        leftTitleView.setVisibility(View.VISIBLE);
        leftTitleView.setOnClickListener(listener);
    }

    /**
     * The right text and the right icon are made mutually exclusive here; hiddenRightTextView does
     * the reverse.
     */
    public void showRighTtextView() {
        mRightTextBtn.setVisibility(View.VISIBLE);
        mRightImageBtn.setVisibility(View.GONE);
    }

    public void hiddenRightTextView() {
        mRightTextBtn.setVisibility(View.GONE);
        mRightImageBtn.setVisibility(View.VISIBLE);
    }

    public void hiddenLeftButton() {
        leftTitleView.setVisibility(View.GONE);
        leftTitleView.setOnClickListener(null);
    }

    public void setLeftImageButton(int resId) {
        mLeftImageBtn.setVisibility(View.VISIBLE);
        mLeftImageBtn.setBackgroundResource(resId);
    }

    public void hiddenLeftImageButton() {
        mLeftImageBtn.setVisibility(View.GONE);
    }

    public void setLeftTextButton(String text) {
        mLeftTextBtn.setVisibility(View.VISIBLE);
        mLeftTextBtn.setText(text);
        mLeftTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setLeftTextButton(int resId) {
        mLeftTextBtn.setVisibility(View.VISIBLE);
        mLeftTextBtn.setText(resId);
        mLeftTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void hiddenLeftTextButton() {
        mLeftTextBtn.setVisibility(View.GONE);
    }

    public void showRightButton(View.OnClickListener listener) {
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(listener);
    }

    public void hiddenRightButton() {
        // This only acts if the area is visible; if it is already GONE, its listener is left in
        // place.
        if (rightTitleView.getVisibility() == View.VISIBLE) {
            rightTitleView.setVisibility(View.GONE);
            rightTitleView.setOnClickListener(null);
        }
    }

    public void setRightImageButton(int resId) {
        mRightImageBtn.setVisibility(View.VISIBLE);
        mRightImageBtn.setBackgroundResource(resId);
    }

    /**
     * 设置右面的图标的渲染图片
     */
    public void setRightImageButtonResource(int id){
        mRightImageBtn.setVisibility(View.VISIBLE);
        // The background is cleared to transparent so only the image drawn by setImageResource
        // shows. setRightImageButton, by contrast, draws its icon as the background.
        mRightImageBtn.setBackgroundResource(R.color.transparent_true);
        mRightImageBtn.setImageResource(id);
    }

    public void hiddenRightImageButton() {
        mRightImageBtn.setVisibility(View.GONE);
    }

    public void showRightImageButton(){mRightImageBtn.setVisibility(View.VISIBLE);}

    /**
     * Takes height before width; LayoutParams sizes are in pixels.
     */
    public void setRightImageBound(int height, int width) {
        ViewGroup.LayoutParams params = mRightImageBtn.getLayoutParams();
        params.height = height;
        params.width = width;
        mRightImageBtn.setLayoutParams(params);
    }

    public void setLeftImageBound(int height, int width) {
        ViewGroup.LayoutParams params = mLeftImageBtn.getLayoutParams();
        params.height = height;
        params.width = width;
        mLeftImageBtn.setLayoutParams(params);
    }

    public void setRightTextButton(String text) {
        mRightTextBtn.setVisibility(View.VISIBLE);
        mRightTextBtn.setText(text);
        mRightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setRightTextButton(int resId) {
        mRightTextBtn.setVisibility(View.VISIBLE);
        mRightTextBtn.setText(resId);
        mRightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 初始化控件
     */
    public void initViews() {

        titleView = (RelativeLayout) findViewById(R.id.title_view);
        leftTitleView = (RelativeLayout) findViewById(R.id.title_left);
        rightTitleView = (RelativeLayout) findViewById(R.id.title_right);
        mLeftImageBtn = (ImageView) findViewById(R.id.left_image_btn);
        mLeftTextBtn = (TextView) findViewById(R.id.left_text_btn);
        mRightImageBtn = (ImageView) findViewById(R.id.right_image_btn);
        mRightTextBtn = (TextView) findViewById(R.id.right_text_btn);



        rl_title_text = (RelativeLayout) findViewById(R.id.rl_title_text);
        mTitle = (TextView) findViewById(R.id.title_text);
        closeText = (TextView) findViewById(R.id.close_text);

    }

    public void setTitleBackColor(int color) {
        titleView.setBackgroundColor(color);
    }
    /**
     * 获取手机的高度，以及获取title标题自定义高度
     */
    public void initSize() {
        // 获取手机的高度
        String height = KDLCApplication.instance.getPreferences().getString("screenHeight");
        // With mScreenHeight 1920 the bar is 153 px tall, because 8% gives 153.6, which is
        // truncated.
        int mScreenHeight = Integer.parseInt(height);
        // 自定义标题的高度
        int mHeight = (int) (mScreenHeight * 0.08);
        RelativeLayout.LayoutParams mTitleViewLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        mTitleViewLp.height = mHeight;
        titleView.setLayoutParams(mTitleViewLp);
        // 设置标题字体大小
        titleSize = ScreenUtil.getDimensionSize(getContext(), R.dimen.title_text_size);
        textSize = ScreenUtil.getDimensionSize(getContext(), R.dimen.title_other_text_size);
    }


    public void setTitlePadding(int padding) {
        // Only horizontal padding is applied, with equal values on both sides of each area.
        leftTitleView.setPadding(padding, 0, padding, 0);
        rightTitleView.setPadding(padding, 0, padding, 0);
    }

    // 隐藏所有控件
    public void hidenAll() {
        // closeText is not touched here; only setCloseVisibility changes it.
        mTitle.setVisibility(View.GONE);
        leftTitleView.setVisibility(View.GONE);// 整个左边的布局
        rightTitleView.setVisibility(View.GONE);// 整个右边的布局
        mLeftImageBtn.setVisibility(View.GONE);// 左边的图标
        mLeftTextBtn.setVisibility(View.GONE);
        mRightImageBtn.setVisibility(View.GONE);// 右边的图标
        mRightTextBtn.setVisibility(View.GONE);
    }

    /**
     * 是否显示关闭
     */
    public void setCloseVisibility(int visible, OnClickListener listener) {
        // visible takes a View visibility constant such as View.VISIBLE or View.GONE.
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        closeText.setVisibility(visible);
        closeText.setOnClickListener(listener);
    }

    /**
     * Taken from preferences rather than from this view's measured width; centring is relative to
     * it.
     */
    private int screenWidth;

    private Handler mHandler;

    /**
     * Posting this runs requestLayout after the current layout pass finishes, so the new widths
     * get measured.
     */
    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Both params objects are fetched once and then reused for every later adjustment.
        if (mTitleLp == null) {
            mTitleLp = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            rl_title_textLp = (RelativeLayout.LayoutParams) rl_title_text.getLayoutParams();
        }

        // 让标题区域在屏幕中水平居中
        if (rl_title_textLp.width != screenWidth - rl_title_text.getLeft() * 2 && rl_title_text.getLeft() > screenWidth - rl_title_text.getRight()) {
            rl_title_textLp.width = screenWidth - rl_title_text.getLeft() * 2;
            rl_title_text.setLayoutParams(rl_title_textLp);
            mTitleLp.width = rl_title_textLp.width;
            mTitle.setLayoutParams(mTitleLp);
            mHandler.post(requestRunnable);
        } else if (rl_title_textLp.width != rl_title_text.getRight() * 2 - screenWidth && rl_title_text.getLeft() < screenWidth - rl_title_text.getRight()) {
            rl_title_textLp.width = rl_title_text.getRight() * 2 - screenWidth;
            rl_title_text.setLayoutParams(rl_title_textLp);
            mTitleLp.width = rl_title_textLp.width;
            mTitle.setLayoutParams(mTitleLp);
            mHandler.post(requestRunnable);
        }
    }

    public RelativeLayout getRightTitleView() {
        // Looks up the right area again only if it is still null.
        if (rightTitleView == null){
            rightTitleView = (RelativeLayout) findViewById(R.id.title_right);
        }
        return rightTitleView;
    }
}

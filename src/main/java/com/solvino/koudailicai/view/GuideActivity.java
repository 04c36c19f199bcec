/*
 * Shows a four-page first-run guide in a ViewPager: three pages that differ only in their bottom
 * image, then a final page with a rising amount counter, a try button, a login button and a
 * tappable image. Reaching the final page starts a Handler loop, which stops when another page is
 * selected, when the guide is left or when the activity is destroyed. MSG_START_COUNT repeats
 * every 2000 ms and raises totalAmount by a random increment, and MSG_COUNT_STEP ticks every 30 ms
 * to animate the text toward it. Each exit (button, image tap, back key, or a left fling on the
 * last page) goes to MainActivity or RegisterPhoneActivity and calls the app's finishGuide.
 */
package com.solvino.koudailicai.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * 首次引导界面
 * </p>
 */
public class GuideActivity extends BaseActivity {

    private static final int MSG_START_COUNT = 1001;
    private static final int MSG_COUNT_STEP = 1002;

    private ViewPager viewPager;// 页卡内容
    private RelativeLayout dotContainer; // 小点布局Container
    private List<View> pages = new ArrayList<View>();
    private TextView amountText;
    /**
     * The pattern pads to nine digits with grouping, so 460000000 shows as "460,000,000"; with no
     * fraction digits, values are rounded to whole numbers.
     */
    private DecimalFormat amountFormat;

    /**
     * Set in onResume and never cleared, so onKeyDown ignores the back key only until the first
     * resume.
     */
    private boolean resumed = false;
    private Animation delayedAnimation;
    private Animation scaleAnimation;
    private ImageView guideImage;

    private ImageView tryButton;
    private ImageView loginButton;

    /**
     * Starting amount; each MSG_START_COUNT adds its increment, so the shown figure only grows
     * while the last page stays selected.
     */
    private double totalAmount = 460000000;

    private Random random = new Random();

    // 小点图片
    private ImageView[] dots;

    private int currentPage; // 记录当前选中位置

    // 计数的增量
    private double increment;
    /**
     * Amount added per 30 ms tick: one forty-fifth of the increment.
     */
    private double step;
    private double displayedAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initGestureDetector();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A fling on the last page must travel at least a quarter of the screen width to leave the
        // guide; for example, 1080 px gives 270 px.
        edgeThreshold = dm.widthPixels / 4;
        amountFormat = new DecimalFormat("000,000,000");
        initViews();
        initPages();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    private void initViews() {
        // 实例化ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 实例化小点布局
        dotContainer = (RelativeLayout) findViewById(R.id.guidelayout);
        // The dots stay hidden until a page change moves to a page other than the last one.
        dotContainer.setVisibility(View.GONE);
    }

    private void initPages() {
        LayoutInflater lif = getLayoutInflater();
        View guide1 = lif.inflate(R.layout.activity_guide_page_new, null);
        ImageView ivCloud = (ImageView) guide1
                .findViewById(R.id.guide_page_bottom_cloud);
        ivCloud.setImageResource(R.drawable.icon_guide_26_0);

        View guide2 = lif.inflate(R.layout.activity_guide_page_new, null);
        ivCloud = (ImageView) guide2
                .findViewById(R.id.guide_page_bottom_cloud);
        ivCloud.setImageResource(R.drawable.icon_guide_26_1);

        View guide3 = lif.inflate(R.layout.activity_guide_page_new, null);
        ivCloud = (ImageView) guide3
                .findViewById(R.id.guide_page_bottom_cloud);
        ivCloud.setImageResource(R.drawable.icon_guide_26_2);

        pages.add(guide1);
        pages.add(guide2);
        pages.add(guide3);

        View guide4 = lif.inflate(R.layout.activity_guide_page3, null);

        amountText = (TextView) guide4.findViewById(R.id.nctv_change);

        guideImage = (ImageView) guide4.findViewById(R.id.guideImage);

        tryButton = (ImageView) guide4.findViewById(R.id.iv_tiyan);
        loginButton = (ImageView) guide4.findViewById(R.id.iv_login);
        // Users who are already logged in see no login button.
        if (KDLCApplication.instance.isLoggedIn())
            loginButton.setVisibility(View.GONE);
        else
            loginButton.setVisibility(View.VISIBLE);

        pages.add(guide4);

        viewPager.setAdapter(new ViewPagerAdapter(pages));
        // 设置当前View
        viewPager.setCurrentItem(0);

        // The value is in pixels, because layout margins are set in pixels.
        if (StringUtil.useCompactLayout()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotContainer
                    .getLayoutParams();
            params.bottomMargin = 30;
            dotContainer.setLayoutParams(params);
        }
        initDots();

        scaleAnimation = AnimationUtils.loadAnimation(this,
                R.anim.guide_image_scale_first);
        delayedAnimation = AnimationUtils.loadAnimation(this,
                R.anim.guide_image_scale_first);
        // This is a second copy of the same animation; the offset makes it start 800 ms after it
        // is launched.
        delayedAnimation.setStartOffset(800);

    }

    private void initListeners() {
        // 设置监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 设置小点选择效果
                selectDot(position);
                // Shows the current total at once, then starts the counter after 500 ms; any other
                // page cancels both pending messages so the loop stops.
                if (viewPager != null
                        && pages != null
                        && viewPager.getCurrentItem() == pages.size() - 1) {
                    amountText.setText(amountFormat.format(totalAmount));
                    handler.sendEmptyMessageDelayed(MSG_START_COUNT, 500);
                } else {
                    handler.removeMessages(MSG_COUNT_STEP);
                    handler.removeMessages(MSG_START_COUNT);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.guideImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToMain();
                onGuideFinished();
            }
        });

        this.tryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(GuideActivity.this,
                        "welcome_click_look");
                goToMain();
                onGuideFinished();
            }
        });

        this.loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker
                        .onEvent(GuideActivity.this, "welcome_click_register");
                // Stops the counter before leaving, so no tick updates the text after the switch
                // to registration.
                handler.removeMessages(MSG_COUNT_STEP);
                handler.removeMessages(MSG_START_COUNT);
                Intent intent = new Intent(GuideActivity.this,
                        RegisterPhoneActivity.class);
                GuideActivity.this.startActivity(intent);
                onGuideFinished();
                finish();
            }
        });

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_COUNT_STEP: {
                // Stops when the increment is used up or the shown value has reached the target,
                // then writes the exact total so the last tick's rounding is not left on screen.
                if (increment <= 0 || displayedAmount >= totalAmount) {
                    amountText.setText(amountFormat.format(totalAmount));
                    removeMessages(MSG_COUNT_STEP);
                    break;
                }

                amountText.setText(amountFormat.format(displayedAmount));
                // Shows the value first, then advances, so the first tick shows the previous
                // total.
                displayedAmount += step;
                increment -= step;

                handler.sendEmptyMessageDelayed(MSG_COUNT_STEP, 30);
            }
                break;
            case MSG_START_COUNT: {
                // The increment ranges from 999 to 112109. For example, 45000 gives a step of
                // 1000, so 45 ticks of 30 ms (about 1350 ms) finish before the next 2000 ms round.
                increment = 999 + random.nextInt(111111);
                step = increment / 45;
                // Counting starts from the old total, and the target becomes total plus increment;
                // these two lines must stay in this order.
                displayedAmount = totalAmount;
                totalAmount += increment;
                scheduleCountStep();
                handler.sendEmptyMessageDelayed(MSG_START_COUNT, 2000);
                break;
            }
            default:
                break;
            }
        };
    };

    private void scheduleCountStep() {
        handler.sendEmptyMessageDelayed(MSG_COUNT_STEP, 30);
    }

    /**
     * 初始化小点
     */
    @SuppressLint("NewApi")
    private void initDots() {
        // One dot per page, placed in a row by chaining RIGHT_OF rules with a 10 dp left margin.
        dots = new ImageView[pages.size()];
        // 代码创建RelativeLayout.LayoutParams
        for (int i = 0; i < pages.size(); i++) {
            ImageView tempImg = new ImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tempImg.setImageResource(R.drawable.aboutdot);
            tempImg.setClickable(true);
            // Ids start at 1 so that each anchor id is positive; a zero anchor would read as no
            // rule in RelativeLayout.
            tempImg.setId(i + 1);
            if (i > 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, dots[i - 1]
                        .getId());
                layoutParams.setMargins(JsonUtil.dip2px(this, 10f), 0, 0, 0);
            }
            dots[i] = tempImg;
            dotContainer.addView(tempImg, layoutParams);
            dots[i].setEnabled(true);
        }
        // The disabled state marks the selected page, so page 0 starts disabled.
        currentPage = 0;
        // 设置选择效果
        dots[currentPage].setEnabled(false);
    }

    /**
     * 设置当前Dot位置
     * 
     */
    @SuppressLint("NewApi")
    private void selectDot(int position) {
        // Ignores out-of-range positions and a repeat of the current page, so the enabled states
        // stay with exactly one dot disabled.
        if (position < 0 || position > pages.size() - 1
                || currentPage == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentPage].setEnabled(true);
        currentPage = position;

        // The dot row is hidden on the final page and shown on the others.
        if (position == pages.size() - 1) {
            dotContainer.setVisibility(View.GONE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
        }
    }

    private void goToMain() {
        handler.removeMessages(MSG_COUNT_STEP);
        handler.removeMessages(MSG_START_COUNT);
        // When the user is logged in and FingerprintChecker reports "3" enabled, the guide only
        // finishes without starting MainActivity; otherwise it opens MainActivity first.
        boolean canLogin = (KDLCApplication.instance.isLoggedIn() && FingerprintChecker
                .isEnabled(this, "3"));
        if (canLogin) {
            finish();
        } else {
            Intent i = new Intent();
            i.setClass(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void onGuideFinished() {
        getApp().finishGuide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, so the back key still gets its default handling after the guide
        // has been left.
        if (keyCode == KeyEvent.KEYCODE_BACK && resumed) {
            goToMain();
            onGuideFinished();
        }
        return false;
    }

    @Override
    protected void trackScreen() {
        // Replaces the base screen tracking with a log line.
        Logger.log("", "guideActivity 不做事情");
    }

    @Override
    protected void onDestroy() {
        // Drops pending counter messages so the handler cannot update views after the activity is
        // gone.
        handler.removeMessages(MSG_COUNT_STEP);
        handler.removeMessages(MSG_START_COUNT);
        super.onDestroy();
    }

    // Gesture detection
    public GestureDetector gestureDetector;
    private int edgeThreshold;

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        boolean b = false;
                        // A positive start-minus-end x means the finger moved left, past the last
                        // page; returning true reports the fling as handled.
                        if (currentPage == pages.size() - 1
                                && (e1.getRawX() - e2.getRawX() >= edgeThreshold)) {
                            goToMain();
                            onGuideFinished();
                            finish();
                            b = true;
                        }

                        return b;
                    }

                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes through the detector before the views; when it reports a fling, the
        // event becomes a cancel so the ViewPager does not also act on it.
        boolean b = gestureDetector.onTouchEvent(ev);

        if (b) {
            // 如果检测到了手势，修改一下用户事件，避免被viewpager扭走
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

}

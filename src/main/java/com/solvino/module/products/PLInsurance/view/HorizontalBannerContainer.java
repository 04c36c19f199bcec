/*
 * Banner carousel view. It inflates a layout holding a ViewPager and a page indicator, and once
 * setBanners supplies data it moves forward one page every three seconds. Timing runs through a
 * static Handler that reaches this view only through a WeakReference, and the handler does nothing
 * once the view has been collected. The indicator's page-change callbacks become handler messages:
 * dragging pauses the carousel, and returning to idle restarts the three-second countdown. Each
 * handled message first drops all pending advances, so afterwards only the one advance it may
 * reschedule remains queued.
 */
package com.solvino.module.products.PLInsurance.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.credits.ViewPagerIndicator;
import com.solvino.module.products.PLInsurance.adapter.HorizontalBannerContainerAdapter;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBannerBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Function:banner容器
 */
public class HorizontalBannerContainer extends FrameLayout {

    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    protected Context context;

    private View bannerView;
    private HorizontalBannerContainerAdapter adapter;

    public HorizontalBannerContainer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HorizontalBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HorizontalBannerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    public void initView() {
        // The layout is inflated with attachToRoot false and then added explicitly, so its root
        // becomes this FrameLayout's child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_banner_container, this, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (ViewPagerIndicator) view.findViewById(R.id.vpIndicator);
        addView(view);
    }

    /**
     * 设置banner
     */
    public void setBanners(List<PLInsuranceHomeBannerBean> beans) {
        // Each call builds a fresh adapter and sets up the indicator again. beans must not be
        // null, because its size is read directly.
        adapter = new HorizontalBannerContainerAdapter(context, beans);
        viewPager.setAdapter(adapter);
        indicator.setup(viewPager, beans.size());
        // Scroll events come in through the indicator's listener and are turned into handler
        // messages instead of acting on the pager directly.
        indicator.setOnPageScroll(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This only records the position. Because every handled message clears pending
                // advances, a page selection also cancels the queued auto-scroll until the pager
                // is idle again.
                handler.sendMessage(Message.obtain(handler, HorizontalBannerHandler.MSG_SELECT_PAGE, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Idle is reached after both a manual swipe and an automatic scroll, and
                        // either one re-arms the three-second timer.
                        handler.sendEmptyMessageDelayed(HorizontalBannerHandler.MSG_SCROLL_NEXT, HorizontalBannerHandler.SCROLL_DELAY_MILLIS);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // handleMessage has no case for MSG_PAUSE. Its pausing effect comes
                        // entirely from the removal of pending MSG_SCROLL_NEXT, which runs before
                        // the switch.
                        handler.sendEmptyMessage(HorizontalBannerHandler.MSG_PAUSE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Start on the first page and schedule the first automatic advance three seconds later.
        viewPager.setCurrentItem(0);
        handler.sendEmptyMessageDelayed(HorizontalBannerHandler.MSG_SCROLL_NEXT, HorizontalBannerHandler.SCROLL_DELAY_MILLIS);
    }

    /**
     * banner轮播定时器
     */
    private HorizontalBannerHandler handler = new HorizontalBannerHandler(new WeakReference<>(this));

    /**
     * A static nested class, so it holds no implicit reference to the container. The container is
     * read from containerRef on each message.
     */
    private static class HorizontalBannerHandler extends Handler {
        protected static final int MSG_SCROLL_NEXT = 1;
        protected static final int MSG_PAUSE = 2;
        protected static final int MSG_RESUME = 3;
        protected static final int MSG_SELECT_PAGE = 4;
        protected static final long SCROLL_DELAY_MILLIS = 3000;
        /**
         * Before each advance this value is overwritten from the pager, so the value stored by
         * MSG_SELECT_PAGE never decides the next page.
         */
        private int currentPosition = 0;
        private WeakReference<HorizontalBannerContainer> containerRef;

        protected HorizontalBannerHandler(WeakReference<HorizontalBannerContainer> ref) {
            this.containerRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HorizontalBannerContainer container = containerRef.get();
            if (container != null) {
                // Every message type cancels pending advances first. Only the cases that
                // reschedule leave a new one queued, which keeps advances from piling up.
                if (container.handler.hasMessages(MSG_SCROLL_NEXT)) {
                    container.handler.removeMessages(MSG_SCROLL_NEXT);
                }

                switch (msg.what) {
                    case MSG_SELECT_PAGE:
                        currentPosition = msg.arg1;
                        break;
                    case MSG_SCROLL_NEXT:
                        // The pager's live item is read so that a manual swipe is respected. For
                        // example, sitting on page 2, the next target is page 3, and the move is
                        // animated.
                        currentPosition = container.viewPager.getCurrentItem();
                        currentPosition++;
                        container.viewPager.setCurrentItem(currentPosition, true);
                        // Rescheduling here keeps the carousel moving every three seconds with no
                        // further input.
                        container.handler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, SCROLL_DELAY_MILLIS);
                        break;
                    case MSG_RESUME:
                        // Resuming only re-arms the three-second timer; it does not move the page
                        // immediately.
                        container.handler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, SCROLL_DELAY_MILLIS);
                        break;
                }
            }
        }
    }
}

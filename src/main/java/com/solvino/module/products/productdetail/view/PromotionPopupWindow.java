/*
 * Builds a full-screen popup whose layout depends on the type passed to the constructor: a titled
 * list of promotion text lines, an investment layout with three HTML labels and a text list, or a
 * paged voucher list. Every constructor runs initViews once, which inflates the layout, fills it
 * from the PromotionBean and configures the window. In voucher mode the list's pull and last-item
 * events call PageLoadListener.onPageRequested. The caller answers through appendVouchers, setMode
 * and setCanLoadMore, which share the vouchers list, the page counter and the current mode with
 * those listeners.
 */
package com.solvino.module.products.productdetail.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SelectVoucherAdapter;
import com.solvino.koudailicai.domain.Voucher;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.products.productdetail.adapter.PopupAdapter;
import com.solvino.module.products.productdetail.bean.PromotionBean;

import java.util.ArrayList;
import java.util.List;

public class PromotionPopupWindow extends PopupWindow {
    /**
     * Values for the constructor's type argument; initViews picks the layout from them, and any
     * other value leaves the window without a content view.
     */
    public static final int TYPE_CONTENT = 1;

    public static final int TYPE_INVEST = 2;

    public static final int TYPE_VOUCHER = 3;

    private int type;

    private PromotionBean promotion;

    private Context context;

    private ImageView closeButton;

    private TextView titleView;

    private ListView contentListView;

    private ListView investListView;

    private TextView invest1View;

    private TextView invest2View;

    private TextView invest3View;

    private RelativeLayout popLayout;

    private View contentView;

    /**
     * Read once per instance from the saved "screenWidth" preference while fields are initialised,
     * before the constructor body runs; Integer.parseInt throws NumberFormatException if the value
     * is absent or not a whole number, so the preference must be stored before any popup is built.
     */
    private int screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));

    LayoutInflater inflater;

    /* 口袋券相关 */
    private PullToRefreshListView voucherListView;

    private SelectVoucherAdapter voucherAdapter;

    /**
     * Page number last asked for by a load-more request; the refresh listener increments it before
     * passing it to PageLoadListener.
     */
    private int page = 1;

    /**
     * Direction of the refresh in progress: PULL_FROM_START reloads from page 1 and replaces the
     * list, while PULL_FROM_END appends the next page. The list view itself allows both pulls, so
     * this field decides how onRefresh and appendVouchers treat the result.
     */
    private Mode mode = Mode.PULL_FROM_START;

    /**
     * Checked before the last-item listener starts a load-more; setCanLoadMore(false) stops
     * further page requests from scrolling.
     */
    private boolean canLoadMore = true;

    private List<Voucher> vouchers;

    private PageLoadListener listener;

    public PromotionPopupWindow(Context context, int type, PromotionBean promotion) {
        this.context = context;
        this.type = type;
        this.promotion = promotion;
        this.vouchers = new ArrayList<Voucher>();
        inflater =LayoutInflater.from(context);
        
        initViews();
    }

    /**
     * Copies the given vouchers into a new list, so later changes to the caller's list do not
     * reach the adapter; the argument must not be null because addAll dereferences it.
     */
    public PromotionPopupWindow(Context context, int type, PromotionBean promotion, List<Voucher> vouchers) {
        this.context = context;
        this.type = type;
        this.promotion = promotion;
        this.vouchers = new ArrayList<Voucher>();
        this.vouchers.addAll(vouchers);
        inflater =LayoutInflater.from(context);
        
        initViews();
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Ends the running refresh animation and makes the list's next refresh use this direction.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (voucherListView != null) {
            voucherListView.onRefreshComplete();
            voucherListView.setCurrentMode(mode);
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * Unlike appendVouchers, this replaces the list object and builds a new adapter around it, so
     * later appends change the list passed here. A null argument still replaces the field but
     * leaves the old adapter shown.
     */
    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
        if (voucherListView != null && vouchers != null) {
            voucherAdapter = new SelectVoucherAdapter(context, R.layout.activity_account_vouchers_info, vouchers);
            voucherListView.setAdapter(voucherAdapter);
        }
    }

    public PromotionBean getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionBean promotion) {
        this.promotion = promotion;
    }

    /**
     * Merges one loaded page into the shown list. Null or empty input does nothing at all, not
     * even onRefreshComplete, so the refresh indicator keeps running until setMode or another call
     * ends it.
     */
    public void appendVouchers(List<Voucher> newVouchers) {
        if (voucherListView != null && newVouchers != null && newVouchers.size() != 0) {
            voucherListView.onRefreshComplete();

            // The list object is changed in place and never replaced here. It is the same object
            // handed to the adapter in initViews or setVouchers.
            if (mode.equals(Mode.PULL_FROM_START)) {
                vouchers.clear();
                vouchers.addAll(newVouchers);
            } else {
                // A load-more page is skipped when every item is already in the list, as with a
                // repeated answer for the same page: with [a, b] shown, a page [a, b] adds
                // nothing, while [c, d] gives [a, b, c, d]. Matching relies on Voucher.equals.
                if (!vouchers.containsAll(newVouchers)) {
                    vouchers.addAll(newVouchers);
                }
            }

            if (voucherAdapter != null) {
                voucherAdapter.notifyDataSetChanged();
            }
        }
    }

    public PageLoadListener getListener() {
        return listener;
    }

    public void setListener(PageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Called only from the constructors, after type, promotion, vouchers and inflater are set.
     * Each branch inflates its layout and finds its views; the shared steps after the switch then
     * size the window, attach the entry animation, install the close handler and apply the window
     * flags.
     */
    private void initViews() {
        switch (type) {
        case TYPE_CONTENT:
            contentView = inflater.inflate(R.layout.productpop_window, null);
            closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            popLayout = (RelativeLayout) contentView.findViewById(R.id.rl_poplayout);
            contentListView = (ListView) contentView.findViewById(R.id.lv_list);

            if (promotion != null && promotion.getInfo() != null) {
                titleView.setText(promotion.getInfo().getTitle());
                List<String> strList = new ArrayList<String>();
                strList.addAll(promotion.getInfo().getContent());
                PopupAdapter adapter = new PopupAdapter(context, strList);
                contentListView.setAdapter(adapter);
            }
            break;
        case TYPE_INVEST:
            contentView = inflater.inflate(R.layout.productpop_window2, null);
            closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
            popLayout = (RelativeLayout) contentView.findViewById(R.id.rl_poplayout);
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            invest3View = (TextView) contentView.findViewById(R.id.tv_icon_msg3);
            invest2View = (TextView) contentView.findViewById(R.id.tv_icon_msg2);
            invest1View = (TextView) contentView.findViewById(R.id.tv_icon_msg1);
            investListView = (ListView) contentView.findViewById(R.id.lv_msg);

            if (promotion != null && promotion.getInfo() != null) {
                titleView.setText(promotion.getInfo().getTitle());
                // The three labels are parsed as HTML, so markup in the titles is rendered rather
                // than shown as text.
                invest1View.setText(Html.fromHtml(promotion.getInfo().getFirst_invest().getTitle()));
                invest2View.setText(Html.fromHtml(promotion.getInfo().getMax_invest().getTitle()));
                invest3View.setText(Html.fromHtml(promotion.getInfo().getLast_invest().getTitle()));

                // The text list gets an adapter only when there is at least one line; otherwise it
                // stays empty.
                if (promotion.getInfo().getContent() != null && promotion.getInfo().getContent().size() > 0) {
                    List<String> strList = new ArrayList<String>();
                    strList.addAll(promotion.getInfo().getContent());
                    PopupAdapter adapter = new PopupAdapter(context, strList);
                    investListView.setAdapter(adapter);
                }
            }

            // The rl_part2 block is fixed to a third of the stored screen width; for example 1080
            // px gives 360 px.
            RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.rl_part2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.width = screenWidth / 3;
            layout.setLayoutParams(params);

            popLayout.invalidate();
            break;
        case TYPE_VOUCHER:
            contentView = inflater.inflate(R.layout.productpop_window_voucher, null);
            closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            popLayout = (RelativeLayout) contentView.findViewById(R.id.rl_poplayout);
            voucherListView = (PullToRefreshListView) contentView.findViewById(R.id.lv_list);

            if (voucherAdapter == null) {
                voucherAdapter = new SelectVoucherAdapter(context, R.layout.activity_account_vouchers_info, vouchers);
                voucherListView.setAdapter(voucherAdapter);
            }

            if (promotion != null) {
                titleView.setText("我的口袋券");
            }

            // BOTH lets the user pull down to reload and pull up to load more; onRefresh decides
            // which was meant from the mode field.
            voucherListView.setMode(Mode.BOTH);
            voucherListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // In load-more mode the counter is advanced first, so the listener receives
                    // the next page, for example 2 after the first page; any other mode asks for
                    // page 1.
                    if (mode.equals(Mode.PULL_FROM_END)) {
                        page++;
                        if (listener != null) {
                            listener.onPageRequested(page);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPageRequested(1);
                        }
                    }

                }
            });
            voucherListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Reaching the last row starts a load-more only when more pages are allowed
                    // and no refresh is running, so scrolling at the bottom does not pile up
                    // requests. Setting the mode before setRefreshing makes the resulting
                    // onRefresh take the page++ branch.
                    if (canLoadMore && !voucherListView.isRefreshing()) {
                        mode = Mode.PULL_FROM_END;
                        voucherListView.setCurrentMode(mode);
                        voucherListView.setRefreshing();
                    }
                }
            });
            break;
        }

        // The window covers the whole screen; the inflated layout decides what is drawn.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_shareboard_animation_in);

        // popLayout, contentView and closeButton stay null for an unknown type, so each of these
        // shared steps is guarded.
        if (popLayout != null) {
            popLayout.setAnimation(myAnimation);
        }

        if (contentView != null) {
            this.setContentView(contentView);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check avoids dismissing a window that is already closed.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }

        // A transparent background keeps the full-screen window see-through outside the layout,
        // and setFocusable(true) lets the window take key events such as back while shown.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setTouchable(true);
        this.setFocusable(true);
    }

    /**
     * Implemented by the owner of the popup to fetch a voucher page; the refresh listener calls it
     * with the requested page number.
     */
    public interface PageLoadListener {
        void onPageRequested(int page);
    }
}

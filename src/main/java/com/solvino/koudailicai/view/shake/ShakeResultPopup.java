/*
 * Full-screen popup that shows the outcome of a shake. setupView inflates the board and uses the
 * award info's is_award and is_share values to show either the no-prize tips or the prize
 * explanation, plus a share action when sharing is on. The share click dismisses this popup and
 * opens a ShareBoardPopup built in setupView, and that board's success reaches
 * ShakeResultCallback.onResult. The close button reports onCloseClicked. Without sharing, the
 * prize button opens the screen for award_action, falling back to a web page or the records list.
 */
package com.solvino.koudailicai.view.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DailyShakeAwardInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.CreditsHistoryActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.HoldingAssetNewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountPacketActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;

import java.util.LinkedHashMap;

public class ShakeResultPopup extends PopupWindow {

    private Activity activity;
    private RelativeLayout popWindow;
    private RelativeLayout resultLayout;
    private RelativeLayout awardLayout;
    private ImageView resultImage;
    private TextView resultTitleText;
    private ImageView cancelButton;
    private TextView explainText;
    private TextView checkResultButton;
    private TextView toShareButton;
    private DailyShakeAwardInfo awardInfo;
    /**
     * 0 selects the no-prize layout; any other value is treated as a prize.
     */
    private int isAward = 0;
    private RelativeLayout noAwardLayout;
    private TextView tipsTitle;
    private TextView tipsContent;
    private String subTitle;
    private String title;
    private String content;
    private View dividerLine;
    private ShareBoardPopup shareDialog;
    private LinkedHashMap<String, String> shareChannels;
    private String couponCode;

    /**
     * onResult's second argument receives the share channel code reported by the share board.
     */
    public static interface ShakeResultCallback {

        void onResult(int isAward, String title);

        void onCloseClicked();
    }

    private ShakeResultCallback callback;

    /**
     * callback must be non-null, because both the share-success path and the close path call it
     * without a check.
     */
    public ShakeResultPopup(final Activity cx, final DailyShakeAwardInfo awardInfo, final ShakeResultCallback callback) {
        super(cx);
        this.activity = cx;
        this.awardInfo = awardInfo;
        this.callback = callback;
        setupView(cx, activity);
    }

    private void setupView(final Activity act, final Context cx) {
        LayoutInflater inflater = LayoutInflater.from(cx);
        View view = inflater.inflate(R.layout.custom_shake_result_board, null);
        // A LinkedHashMap keeps the four channels in the order they are put.
        shareChannels = new LinkedHashMap<String, String>();
        shareChannels.put("wechat", "微信好友");
        shareChannels.put("wechatf", "朋友圈");
        shareChannels.put("qqzone", "QQ空间");
        shareChannels.put("qq", "QQ好友");
        popWindow = (RelativeLayout) view.findViewById(R.id.pop_window);
        resultLayout = (RelativeLayout) view.findViewById(R.id.shake_result_lay);
        resultImage = (ImageView) view.findViewById(R.id.shake_result_img);
        resultTitleText = (TextView) view.findViewById(R.id.shake_result_textview);
        cancelButton = (ImageView) view.findViewById(R.id.result_cancel);
        awardLayout = (RelativeLayout) view.findViewById(R.id.award_lay);
        explainText = (TextView) view.findViewById(R.id.shake_result_explain);
        checkResultButton = (TextView) view.findViewById(R.id.check_result);
        noAwardLayout = (RelativeLayout) view.findViewById(R.id.no_award_lay);
        tipsTitle = (TextView) view.findViewById(R.id.tips_title);
        tipsContent = (TextView) view.findViewById(R.id.tips_content);
        dividerLine = view.findViewById(R.id.viewline);
        RelativeLayout toShareLay = (RelativeLayout) view.findViewById(R.id.rl_toshare);
        toShareButton = (TextView) view.findViewById(R.id.to_share);
        toShareButton.setOnClickListener(shareClickListener);
        TextView shareTipOne = (TextView) view.findViewById(R.id.share_tip_one);
        TextView shareTipTwo = (TextView) view.findViewById(R.id.share_tip_two);
        // Missing content becomes a single space. A null awardInfo is then replaced with an empty
        // one, so the getters below can be called on it.
        if (awardInfo != null) {
            content = StringUtil.isEmpty(awardInfo.getContent()) ? " " : awardInfo.getContent();
        } else {
            content = " ";
        }
        if (awardInfo == null) {
            awardInfo = new DailyShakeAwardInfo();
        }
        // The share board's success (a prize share, type 12) goes back to the caller with its channel.
        shareDialog = new ShareBoardPopup(act, new ShareBoardPopup.ShareSuccessListener() {
            @Override
            public void shareSuccess(int shareType, String channelCode) {
                // isAward is read when the share succeeds, by which point setupView has already
                // set it.
                callback.onResult(isAward, channelCode);
            }
        }, shareChannels, awardInfo.getShareInfo(), 12);
        // A non-empty coupon code is copied to the clipboard as soon as the popup is built.
        couponCode = awardInfo.getCoupon_code();
        if (!StringUtil.isEmpty(couponCode)) {
            StringUtil.copyToClipboard(couponCode, cx);
        }
        title = StringUtil.isEmpty(awardInfo.getTitle()) ? " " : awardInfo.getTitle();
        isAward = awardInfo.getIs_award();
        resultTitleText.setText(title);
        // The no-prize branch shows the tips block and divider, using sub_title and content; the
        // prize branch shows the explanation block instead.
        if (isAward == 0) {
            subTitle = StringUtil.isEmpty(awardInfo.getSub_title()) ? "" : awardInfo.getSub_title();
            resultImage.setBackgroundResource(R.drawable.shake_no_award);
            noAwardLayout.setVisibility(View.VISIBLE);
            awardLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
            tipsTitle.setText(subTitle);
            tipsContent.setText(content);
            // In the no-prize layout, the share row and its bonus text are made visible only when
            // is_share is 1.
            if (awardInfo.getIs_share() == 1) {
                toShareLay.setVisibility(View.VISIBLE);
                shareTipTwo.setText(awardInfo.getBonus_desc());
            }
        } else {
            resultImage.setBackgroundResource(R.drawable.shake_reuslt_pic);
            noAwardLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
            explainText.setText(content);
            // When is_share is 0, the prize button opens the award screen. Any other value turns
            // it into a share button and shows the bonus text above it.
            if (awardInfo.getIs_share() == 0) {
                checkResultButton.setOnClickListener(awardClickListener);
            } else {
                checkResultButton.setText("马上分享");
                checkResultButton.setOnClickListener(shareClickListener);
                shareTipOne.setVisibility(View.VISIBLE);
                shareTipOne.setText(awardInfo.getBonus_desc());
            }
        }
        this.setContentView(view);
        this.setAnimationStyle(R.style.GiftDialogAnimation);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key and touch input, and the background is a screen-sized
        // ALPHA_8 bitmap taken from the display metrics.
        this.setFocusable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.setBackgroundDrawable(new BitmapDrawable(act.getResources(), Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
                Bitmap.Config.ALPHA_8)));
        this.setTouchable(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                callback.onCloseClicked();
            }
        });
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // This popup is dismissed before the share board is shown at the bottom of the
            // activity's decor view.
            dismiss();
            shareDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    };
    private View.OnClickListener awardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            Intent intent = null;
            // Routing matches the records list. An unknown action with an empty award_url opens
            // the records list, and whichever screen is chosen is started with request code 102
            // before the popup is dismissed.
            if ("kdb_limit".equals(awardInfo.getAward_action())) {
                intent = new Intent(activity, HoldingAssetNewActivity.class);
            } else if ("voucher".equals(awardInfo.getAward_action())) {
                intent = new Intent(activity, AccountVouchersListActivity.class);
            } else if ("intergration".equals(awardInfo.getAward_action())) {
                intent = new Intent(activity, CreditsHistoryActivity.class);
            } else if ("red_packet".equals(awardInfo.getAward_action())) {
                intent = new Intent(activity, AccountPacketActivity.class);
            } else {
                if (!StringUtil.isEmpty(awardInfo.getAward_url())) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "摇一摇奖励");
                    intent.putExtra("url", awardInfo.getAward_url());
                } else {
                    intent = new Intent(activity, ShakeRecordsActivity.class);
                }
            }
            activity.startActivityForResult(intent, 102);
            dismiss();
        }
    };

    /**
     * Exposes the prize button so callers can change it after construction.
     */
    public TextView getCheckResultButton() {
        return checkResultButton;
    }
}

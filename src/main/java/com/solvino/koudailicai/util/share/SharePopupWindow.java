/*
 * Shows a full-screen share panel with WeChat, Moments, QQ, QQ zone, Weibo and SMS buttons, and
 * sends shares through the Umeng ShareAction API. A tap logs an analytics event. If that channel's
 * switch is still on, the tap calls shareTo, which rebuilds the content from ShareInfo in
 * prepareShareContent and starts the share with shareListener as its callback. The listener shows
 * toasts and closes the panel on success. For some share types it reports success to the
 * OnShareResultListener. It also turns channel switches back on, as dismiss() does.
 */
package com.solvino.koudailicai.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.invite.InviteChooseFriendsActiviy;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** 
 * 
 * @Name : SharePopupWindow.java 
 * @Description : 分享提示框——微信、QQ分享框
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Link card built by prepareShareContent and used for WeChat, QQ and QQ zone shares.
     */
    private UMWeb webMedia;
	/**
	 * The ShareInfo logo when one is set, otherwise the bundled share logo; the bundled logo is
	 * always its thumbnail.
	 */
	private UMImage imageMedia;
	
	
    // 各分享通道的点击开关，防止重复点击
    private boolean wechatEnabled = true;
    /**
     * The WeChat and QQ switches are reset on success, failure and cancel. Every switch is reset
     * in dismiss().
     */
    private boolean qqEnabled = true;
    /**
     * Moments, QQ zone and Weibo come back on only through dismiss(). A second tap on one of them
     * while the panel stays open only logs the analytics event.
     */
    private boolean wechatFriendsEnabled = true;
    private boolean qqZoneEnabled = true;
    private boolean sinaEnabled = true;
    /**
     * Tells shareListener.onStart to close the panel once a share begins.
     */
    private boolean pendingDismiss = false;
   
    private RelativeLayout popupLayout;
    private RelativeLayout sixIconLayout;
    private RelativeLayout wechatButton;
    private RelativeLayout qqButton;
    private RelativeLayout smsButton;
    private RelativeLayout wechatFriendsButton;
    private RelativeLayout qqZoneButton;
    private RelativeLayout sinaButton;
    private TextView shareCancelButton;
    private TextView inviteCancelView;

    private Activity activity;

    /**
     * Set from the constructor. It picks the URL formatting in prepareShareContent and the Moments
     * title in shareTo, and decides whether onResult calls back.
     */
    private int shareType = 0;
    /**
     * Named share types; types 2 and 12 are tested as bare literals in the same checks.
     */
    private static final int SHARE_TYPE_FIRST = 7;
    private static final int SHARE_TYPE_SECOND = 8;
    private static final int SHARE_TYPE_THIRD = 10;

    /**
     * These start empty and are overwritten by prepareShareContent only when a ShareInfo is
     * present; otherwise they keep their earlier values.
     */
    private String shareUrl = "" ;
    private String shareText = "";
    private String shareTitle="";
    private String shareSummary="";
    private String downloadUrl="";
    private String inviteMessage="";
    //分享
    private ShareInfo shareInfo;

    /** 包裹的activity用于回调 **/
    private OnShareResultListener callback;

    /**
     * 回调接口
     */
    public interface OnShareResultListener {
        /**
         * 分享结果回调
         *
         * @param shareType
         */
        public void onShareResult(int shareType);

    }

    //友盟分享
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (pendingDismiss) {
                pendingDismiss = false;
                if (isShowing()) {
                    dismiss();
                }
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.log("plat", "platform"+platform);
            // Success on SMS shows no toast; every other platform does.
            if (platform != SHARE_MEDIA.SMS) {
                ToastUtil.show(activity, "分享成功!");
            }

            // Closing the panel here also turns every channel switch back on, through dismiss().
            if (isShowing()) {
                dismiss();
            }
            // callback is called directly, so it must be non-null whenever the type is 7, 8, 10 or
            // 12.
            if (shareType == SHARE_TYPE_FIRST || shareType == SHARE_TYPE_THIRD || shareType == SHARE_TYPE_SECOND || shareType == 12) {
                callback.onShareResult(shareType);// 分享成功之后回调
            }
            wechatEnabled = true;
            qqEnabled = true;
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The WeChat and QQ switches are reset so that a failed share can be retried.
            wechatEnabled = true;
            qqEnabled = true;
            // As in onResult, SMS failures show no toast. The panel stays open so the share can be
            // tried again.
            if (platform != SHARE_MEDIA.SMS) {
                ToastUtil.show(activity, "分享失败!");
            }
            if (t != null) {
                Logger.log("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * * 
         * @descrption 分享取消的回调
         * 
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel turns only WeChat and QQ back on and leaves the panel open. Unlike success
            // and failure, the cancel toast shows for SMS too.
            wechatEnabled = true;
            qqEnabled = true;
            ToastUtil.show(activity, "已取消分享！");
        }
    };

    public SharePopupWindow(Activity context, OnShareResultListener callback,
                            ShareInfo shareInfo, int type) {
        super(context);
        // activity must be set before initView, which reads it for display metrics and resources.
        // shareInfo and shareType are assigned later, so initView works from the type argument.
        this.activity = context;
        this.callback = callback;
        initView(context, type);
        this.shareInfo = shareInfo;
        this.shareType = type;
    }

    /**
     * @Name : initView
     * @Description : 初始化分享Tips布局
     */
    private void initView(Context context, int type) {
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.custom_invitation, null);
        popupLayout = (RelativeLayout) popupWindowView.findViewById(R.id.popwindow);
        inviteCancelView=(TextView)popupWindowView.findViewById(R.id.invit_window_cancle);
        inviteCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sixIconLayout = (RelativeLayout) popupWindowView.findViewById(R.id.six_icon_lay);
        // 支持的分享通道
        wechatButton = (RelativeLayout) sixIconLayout.findViewById(R.id.wechat);
        wechatButton.setOnClickListener(this);
        qqButton = (RelativeLayout) sixIconLayout.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        smsButton = (RelativeLayout) sixIconLayout.findViewById(R.id.sms);
        smsButton.setOnClickListener(this);
        wechatFriendsButton = (RelativeLayout) sixIconLayout.findViewById(R.id.wechatf);
        wechatFriendsButton.setOnClickListener(this);
        qqZoneButton = (RelativeLayout) sixIconLayout.findViewById(R.id.qqzone);
        qqZoneButton.setOnClickListener(this);
        sinaButton = (RelativeLayout) sixIconLayout.findViewById(R.id.sina);
        sinaButton.setOnClickListener(this);
        shareCancelButton = (TextView) sixIconLayout.findViewById(R.id.share_cancel);
        shareCancelButton.setOnClickListener(this);
        setContentView(popupWindowView);

        // Both branches make the six-icon layout visible, so the panel looks the same for every
        // type.
        switch (type) {
            case SHARE_TYPE_THIRD:
                sixIconLayout.setVisibility(View.VISIBLE);
                break;

            default:
                sixIconLayout.setVisibility(View.VISIBLE);
                break;
        }
        // set animation
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_shareboard_animation_in);
        popupLayout.setAnimation(animation);

        // set layout parameters
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //半透明效果的背景
        DisplayMetrics dm = new DisplayMetrics();
        // A screen-sized ALPHA_8 bitmap, which holds only alpha, is wrapped as the window
        // background.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
                Bitmap.Config.ALPHA_8);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(),
                bitmap);
        setBackgroundDrawable(drawable);

        this.setTouchable(true);
    }

    /**
     * @Name : onClick
     * @Description : 分享按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // pendingDismiss follows the last tap: true only for Weibo, false for every other button,
        // cancel included.
        if (v.getId() == R.id.sina) {
            pendingDismiss = true;
        } else {
            pendingDismiss = false;
        }
        switch (v.getId()) {
            // 微信
            case R.id.wechat:
                // The event is logged on every tap, even when the switch is off and no share
                // starts.
                EventTracker.onEvent(activity, "App_Share_Way",
                        "MyInvitation_微信");
                if (wechatEnabled) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                    // Turning the switch off after starting the share blocks repeat taps until a
                    // callback or dismiss() turns it back on.
                    wechatEnabled = false;
                }
                break;
            // QQ
            case R.id.qq:
                EventTracker
                        .onEvent(activity, "App_Share_Way", "MyInvitation_QQ");
                if (qqEnabled) {
                    shareTo(SHARE_MEDIA.QQ);
                    qqEnabled = false;
                }
                break;
            // 微信朋友圈
            case R.id.wechatf:
                EventTracker.onEvent(activity, "App_Share_Way",
                        "MyInvitation_朋友圈");
                if (wechatFriendsEnabled) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                    wechatFriendsEnabled = false;
                }
                break;
            // QQ空间
            case R.id.qqzone:
                EventTracker.onEvent(activity, "App_Share_Way",
                        "MyInvitation_QQ空间");
                if (qqZoneEnabled) {
                    shareTo(SHARE_MEDIA.QZONE);
                    qqZoneEnabled = false;
                }
                break;
            // 新浪微博
            case R.id.sina:
                EventTracker.onEvent(activity, "App_Share_Way",
                        "MyInvitation_新浪微博");
                if (sinaEnabled) {
                    shareTo(SHARE_MEDIA.SINA);
                    sinaEnabled = false;
                }
                break;
            // 短信分享
            case R.id.sms:
                // SMS does not go through shareTo. It opens InviteChooseFriendsActiviy with
                // request code 1, so the result arrives in the hosting activity's
                // onActivityResult, and then it closes the panel.
                EventTracker.onEvent(activity, "App_Share_Way",
                        "MyInvitation_短信");
                Intent inviteAc = new Intent(activity,
                        InviteChooseFriendsActiviy.class);
                activity.startActivityForResult(inviteAc, 1);
                dismiss();
                break;
            // 取消
            case R.id.share_cancel:
                EventTracker.onEvent(activity, "MyInvitation_App_Share_Cancel");
                dismiss();
                break;
        }
    }

    /**
     * 准备分享内容
     */
    public void prepareShareContent(Context context) {
        // Starts from the bundled logo and swaps in the ShareInfo logo URL when one is set.
        imageMedia = new UMImage(context, R.drawable.logo_share_new);
        if(shareInfo != null && !StringUtil.isEmpty(shareInfo.getShareLogo())){
            // Below Lollipop, every "https" in the logo URL becomes "http". The result is written
            // back into shareInfo, so later calls see the changed URL.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                String notSSlImgUrl = shareInfo.getShareLogo().replace("https", "http");
                shareInfo.setShareLogo(notSSlImgUrl);
            }
            imageMedia = new UMImage(context, shareInfo.getShareLogo());
            Logger.d("share_logo="+shareInfo.getShareLogo());
        }
        // The thumbnail is always the bundled logo, whichever image was chosen above.
        imageMedia.setThumb(new UMImage(context, R.drawable.logo_share_new));

        if (shareInfo != null) {
            // Each empty ShareInfo field falls back to a fixed default; the invite message is
            // always the fixed text.
            shareUrl = StringUtil.isEmpty(shareInfo.getUrl()) ? "http://www.share-home.example/" : shareInfo.getUrl();
            shareText = StringUtil.isEmpty(shareInfo.getDesc()) ? "星河金服-专业的移动理财平台，所有产品收益率均在8%+，支持随取随存，本息垫付" : shareInfo.getDesc();
            shareTitle = StringUtil.isEmpty(shareInfo.getTitle()) ? "星河金服" : shareInfo.getTitle();
            shareSummary = StringUtil.isEmpty(shareInfo.getSummary()) ? "星河金服-专业的移动理财平台，所有产品收益率均在8%+，支持随取随存，本息垫付" : shareInfo.getSummary();
            downloadUrl = StringUtil.isEmpty(shareInfo.getAndroidDownloadUrl()) ? "http://www.share-home.example/" : shareInfo.getAndroidDownloadUrl();
            inviteMessage = "亲爱的小伙伴，我发现了一款好玩可赚钱的东东：星河金服，专注服务普通大众的移动理财工具，所有产品收益率均在8%+，支持随取随存，本息垫付。现在分享给你，点击";

            // Types 7, 8, 10 and 2 go through formatTypedShareUrl, and any other type through
            // formatShareUrl.
            if (shareType != SHARE_TYPE_FIRST && shareType != SHARE_TYPE_SECOND && shareType != SHARE_TYPE_THIRD
                    && shareType != 2) {
                shareUrl = StringUtil.formatShareUrl(shareUrl);
            } else {
                shareUrl = StringUtil.formatTypedShareUrl(shareUrl);
            }
            // A non-empty user_sign from the application preferences is appended after an
            // ampersand. shareUrl is rebuilt from shareInfo on every call, so repeated shares do
            // not add it twice.
            if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("user_sign"))) {
                shareUrl = shareUrl + "&user_sign=" + KDLCApplication.instance.getPreference("user_sign");
            }
        }
        // Built even when shareInfo is null, from whatever shareUrl, shareTitle and shareText
        // already hold; on a fresh panel these are empty strings.
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(shareTitle);
        webMedia.setThumb(imageMedia);
        webMedia.setDescription(shareText);
    }

    /**
     * @param platform 平台（WEIXIN(微信好友)，WEIXIN_CIRCLE（微信朋友圈），QQ，QZONE,SMS,SINA）
     * @descrption 分享至第三方平台
     */
    private void shareTo(SHARE_MEDIA platform) {
        prepareShareContent(activity);
        if (platform == SHARE_MEDIA.SMS) {
            String smsText = "";
            // Only the part of the URL before bbs_share_content= goes into the SMS text; a URL
            // without that marker is used whole.
            if(shareUrl.contains("bbs_share_content=")){
                String[] splitString = shareUrl.split("bbs_share_content=");
                smsText = shareText + "快快点击" + splitString[0] + "围观！";
            }else{
                smsText = shareText + "快快点击" + shareUrl + "围观！";
            }
            new ShareAction(activity).setPlatform(platform)
                    .withText(smsText)
                    .setCallback(shareListener).share();
        }  else if (platform ==  SHARE_MEDIA.WEIXIN_CIRCLE){
            // For types 7, 2 and 10, the Moments card title is the summary. For any other type, it
            // is the bracketed title followed by the share text.
            if (shareType != SHARE_TYPE_FIRST && shareType != 2 && shareType != SHARE_TYPE_THIRD) {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("［" + shareTitle + "］" + shareText);//分享内容
                web.setThumb(imageMedia);
                web.setDescription(shareText);
                new ShareAction(activity).setPlatform(platform)
                     .withMedia(web)
                     .setCallback(shareListener).share();
            }else {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareSummary);//分享内容
                web.setThumb(imageMedia);
                web.setDescription(shareText);
                new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
            }

        } else if (platform == SHARE_MEDIA.SINA) {
            // Weibo gets plain text (the share text, the URL and a suffix) plus the image, not a
            // web card.
            new ShareAction(activity).setPlatform(platform).withText(shareText + shareUrl + "围观！").withMedia(imageMedia).setCallback(shareListener).share();
        }  else {
            // WeChat, QQ, QQ zone and any other platform reaching here share the prebuilt webMedia
            // card.
            new ShareAction(activity).setPlatform(platform).withMedia(webMedia).setCallback(shareListener).share();
        }
    }

    @Override
    public void dismiss() {
        // Reset before closing so that every channel can be used again the next time the panel is
        // shown.
        wechatEnabled = true;
        qqEnabled = true;
        wechatFriendsEnabled = true;
        qqZoneEnabled = true;
        sinaEnabled = true;
        super.dismiss();
    }
}

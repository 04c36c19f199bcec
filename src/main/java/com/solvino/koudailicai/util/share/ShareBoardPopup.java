/*
 * Shows a full-screen popup with a grid of share channels and carries out the share for whichever
 * cell is tapped. buildChannels fills two parallel lists of labels and icons, from the caller's
 * channel map or from defaults. A tap is matched back to a channel by its label. Custom-type
 * popups share shareInfo's bitmap as an image, while other types build link content in
 * initShareContent and share it through the Umeng ShareAction, or through the Weibo SDK for Weibo.
 * Per-channel flags block repeat taps until dismiss or a successful share resets them.
 * umShareListener dismisses the popup, reports results as toasts, and passes a channel code to
 * ShareSuccessListener for some share types.
 */
package com.solvino.koudailicai.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.QrCodeDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.invite.InviteChooseFriendsActiviy;
import com.galvovo.codec.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分享弹出框
 */
public class ShareBoardPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used to inflate views, log events, run SDK shares and start other activities;
     * every constructor requires it.
     */
    private Activity activity;
    private GridView gridView;
    /**
     * channelLabels and channelIcons are kept in step: index i of both describes grid cell i, and
     * a click maps its position back to a channel by comparing channelLabels.get(position) with
     * the values in channelMap.
     */
    private List<String> channelLabels;// 显示在item中的标签列表 
    private List<Integer> channelIcons;// 显示在item中的icon列表 
    /**
     * Keys select channels and values are the labels drawn in the grid; the keys read here are
     * wechat, wechatf, qqzone, qq, sina, sms, qrcode, lowinvitation, invite and sms_invite.
     */
    private LinkedHashMap<String, String> channelMap;// 显示在item中的标签列表，在不同的入口设置不同的值 
    private TextView cancelButton;// 取消分享按钮 
    private RelativeLayout popRoot;
    private String shareTitle;// 弹出框标题

    /**
     * These link-share fields stay empty strings unless initShareContent runs with a non-null
     * shareInfo.
     */
    private String shareUrl = "";// 图文分享URL 
    private String shareDesc = "";// 分享描述内容 
    private String shareTitleText = "";// 分享标题文字 
    private String shareSummary = "";// 分享概要说明 
    private String downloadUrl = "";// 下载链接 

    private OnShareActionListener shareActionListener;

    private ShareInfo shareInfo;

    /**
     * Each flag is cleared when its channel is tapped, so a second tap before the share starts
     * does nothing; dismiss sets them all back to true.
     */
    private boolean canShareWechat = true;// 是否可以继续分享到微信
    private boolean canShareWechatCircle = true;// 是否可以继续分享到微信朋友圈
    private boolean canShareQzone = true;// 是否可以继续分享到QQ空间
    private boolean canShareSina = true;// 是否可以继续分享到新浪微博
    private boolean canShareQq = true;// 是否可以继续分享到QQ好友
    private boolean canShareSms = true;// 是否可以继续分享到短信
    /**
     * Set on every grid tap and every onClick to record whether the tapped item was Weibo.
     */
    private boolean sinaChecked = false;// 最近一次点击的是否为新浪微博

    /**
     * Rebuilt on each initShareContent call and used for WeChat friend, QQ and Qzone shares.
     */
    private UMWeb webMedia;// 图文分享用到的内容实体 

    private UMImage thumbImage;// 图文分享显示的略缩图

    private ShareSuccessListener shareSuccessListener;
    private int shareType = 0;// 分享类型
    /**
     * Holds the code from getShareChannelCode after the latest successful share; "0" until then.
     */
    private String shareResultChannel = "0";// 分享成功回调渠道
    private TextView cancelTextView;
    /**
     * Read only when buildChannels falls back to the default channels for a non-custom share type.
     */
    private boolean showSinaAndSms = true; // 是否展示新浪微博和短信分享渠道
    private String shareText = "";// 分享文案

    /**
     * shareType values compared in click routing, URL parameter choice and success reporting; the
     * literal values 2 and 12 are compared in the same places.
     */
    public static final int SHARE_TYPE_ACTIVITY = 7;// 活动
    public static final int SHARE_TYPE_BBS = 8;// BBS
    public static final int SHARE_TYPE_NEWS = 10;// 新闻
    public static final int SHARE_TYPE_PRODUCT = 11;// 产品
    public static final int SHARE_TYPE_QRCODE = 15;// 二维码分享
    public static final int SHARE_TYPE_CUSTOM = 13;// 自定义渠道

    /*--------------------新浪微博分享的Api start----------------------*/
    private IWeiboShareAPI weiboApi = null;

    /**
     * Only constructor that creates and registers its own Weibo API. The fields are assigned
     * before initView because buildChannels reads channelMap, shareType and showSinaAndSms, and
     * the title text comes from shareTitle.
     */
    public ShareBoardPopup(Activity activity, ShareSuccessListener shareSuccessListener,
                           LinkedHashMap<String, String> channelMap, String title, boolean showSinaAndSms,
                           ShareInfo shareInfo, int shareType) {
        super(activity);
        this.activity = activity;
        this.shareSuccessListener = shareSuccessListener;
        this.channelMap = channelMap;
        this.shareTitle = title;
        this.showSinaAndSms = showSinaAndSms;
        this.shareInfo = shareInfo;
        this.shareType = shareType;
        // 创建微博API接口类对象
        weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端中
        weiboApi.registerApp();
        initView(activity);
    }

    /**
     * Same setup with a caller-supplied Weibo API; it is stored after initView, which does not use
     * it.
     */
    public ShareBoardPopup(Activity activity, ShareSuccessListener shareSuccessListener,
                           LinkedHashMap<String, String> channelMap, String title, boolean showSinaAndSms,
                           ShareInfo shareInfo, int shareType, IWeiboShareAPI weiboApi) {
        super(activity);
        this.activity = activity;
        this.shareSuccessListener = shareSuccessListener;
        this.channelMap = channelMap;
        this.shareTitle = title;
        this.showSinaAndSms = showSinaAndSms;
        this.shareInfo = shareInfo;
        this.shareType = shareType;
        initView(activity);
        this.weiboApi = weiboApi;
    }

    public ShareBoardPopup(Activity activity, ShareSuccessListener shareSuccessListener,
                           LinkedHashMap<String, String> channelMap, ShareInfo shareInfo, int shareType,
                           IWeiboShareAPI weiboApi) {
        // Passes a null title, so the layout's own title text stays, and shows Weibo and SMS when
        // the defaults are used.
        this(activity, shareSuccessListener, channelMap, null, true, shareInfo, shareType, weiboApi);
    }

    /**
     * 公用的构造方法 
     * 
     * @param shareInfo 分享信息 
     * @param shareType 分享类型 
     */
    public ShareBoardPopup(Activity activity, ShareSuccessListener shareSuccessListener,
                           LinkedHashMap<String, String> channelMap, ShareInfo shareInfo, int shareType) {
        // Delegates to the first constructor, so this popup creates and registers its own Weibo
        // API.
        this(activity, shareSuccessListener, channelMap, null, true, shareInfo, shareType);
    }

    public ShareBoardPopup(Activity activity, ShareSuccessListener shareSuccessListener,
                           LinkedHashMap<String, String> channelMap, boolean showSinaAndSms, ShareInfo shareInfo,
                           int shareType, IWeiboShareAPI weiboApi) {
        // Same as the constructor above, but the caller chooses whether the default channels
        // include Weibo and SMS.
        this(activity, shareSuccessListener, channelMap, null, showSinaAndSms, shareInfo, shareType, weiboApi);
    }

    /**
     * Inflates the board and fills the channel lists before the adapter is attached, so the
     * adapter's first count already covers every channel.
     */
    private void initView(Context mContext) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.custom_board_grid, null);
        // gridView must be looked up before buildChannels runs, because that method may call
        // setNumColumns(4) on it.
        gridView = (GridView) view.findViewById(R.id.custom_window_grid);
        popRoot = (RelativeLayout) view.findViewById(R.id.popwindow);
        channelLabels = new ArrayList<String>();
        channelIcons = new ArrayList<Integer>();

        /*---------- 设置弹出框标题 start ----------*/
        if (!StringUtil.isEmpty(shareTitle)) {
            TextView textView = (TextView) view.findViewById(R.id.share_text);
            textView.setText(shareTitle);
        }
        // This view and share_cancel both close the popup, but only share_cancel goes through
        // onClick and logs the cancel event.
        cancelTextView = (TextView) view.findViewById(R.id.window_cancle);
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        /*---------- 设置弹出框标题 end ----------*/
        buildChannels();
        cancelButton = (TextView) view.findViewById(R.id.share_cancel);
        cancelButton.setOnClickListener(this);

        ShareGridAdapter adapter = new ShareGridAdapter();
        gridView.setAdapter(adapter);
        // A fully transparent selector hides the grid's default highlight when a cell is pressed.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // shareType is fixed at construction, so every tap in this popup goes down the
                // same path: image sharing for the custom type, link sharing otherwise.
                if (shareType == SHARE_TYPE_CUSTOM) {
                    // 自定义渠道
                    onCustomItemClick(position);
                } else {
                    // 一般渠道
                    onGeneralItemClick(position);
                }
            }
        });
        this.setContentView(view);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.umeng_socialize_shareboard_animation_in);
        popRoot.setAnimation(animation);

        // The window fills the whole screen in both directions and takes focus, so it receives key
        // input while shown.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // The background is an ALPHA_8 bitmap, one byte per pixel, sized to the default display; a
        // 1080×1920 display gives 2,073,600 bytes.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ALPHA_8)));
        this.setTouchable(true);
    }

    /**
     * 初始化分享渠道，生成渠道名和icon 
     */
    private void buildChannels() {
        // With a null or empty map, defaults are built, and each label is also written into
        // channelMap because click handling looks labels up there. The custom type gets five
        // channels with no SMS; other types get four, plus Weibo and SMS when showSinaAndSms is
        // true.
        if (this.channelMap == null || this.channelMap.size() == 0) {
            this.channelMap = new LinkedHashMap<String, String>();
            if (shareType != SHARE_TYPE_CUSTOM) {
                // 通用渠道
                channelMap.put("wechat", "微信好友");
                channelLabels.add(channelMap.get("wechat"));
                channelIcons.add(R.drawable.wechat);

                channelMap.put("wechatf", "朋友圈");
                channelLabels.add(channelMap.get("wechatf"));
                channelIcons.add(R.drawable.wechatf);

                channelMap.put("qqzone", "QQ空间");
                channelLabels.add(channelMap.get("qqzone"));
                channelIcons.add(R.drawable.qzone);

                channelMap.put("qq", "QQ好友");
                channelLabels.add(channelMap.get("qq"));
                channelIcons.add(R.drawable.qq);

                if (showSinaAndSms) {
                    channelMap.put("sina", "微博");
                    channelLabels.add(channelMap.get("sina"));
                    channelIcons.add(R.drawable.sina_weibo);

                    channelMap.put("sms", "短信");
                    channelLabels.add(channelMap.get("sms"));
                    channelIcons.add(R.drawable.sms);
                }
            } else {
                // 自定义渠道
                channelMap.put("wechat", "微信好友");
                channelLabels.add(channelMap.get("wechat"));
                channelIcons.add(R.drawable.wechat);

                channelMap.put("wechatf", "朋友圈");
                channelLabels.add(channelMap.get("wechatf"));
                channelIcons.add(R.drawable.wechatf);

                channelMap.put("qqzone", "QQ空间");
                channelLabels.add(channelMap.get("qqzone"));
                channelIcons.add(R.drawable.qzone);

                channelMap.put("qq", "QQ好友");
                channelLabels.add(channelMap.get("qq"));
                channelIcons.add(R.drawable.qq);

                channelMap.put("sina", "微博");
                channelLabels.add(channelMap.get("sina"));
                channelIcons.add(R.drawable.sina_weibo);
            }
        } else {
            // With a caller's map, cell order comes from this fixed sequence of checks, not from
            // insertion order, and keys that are absent or map to null are skipped. For example, a
            // map holding qrcode, qq and wechat gives the cells wechat, qq, qrcode and switches to
            // four columns.
            int showSpecialLabel = 0;
            if (channelMap.get("wechat") != null) {
                channelLabels.add(channelMap.get("wechat"));
                channelIcons.add(R.drawable.wechat);
            }
            if (channelMap.get("wechatf") != null) {
                channelLabels.add(channelMap.get("wechatf"));
                channelIcons.add(R.drawable.wechatf);
            }
            if (channelMap.get("qqzone") != null) {
                channelLabels.add(channelMap.get("qqzone"));
                channelIcons.add(R.drawable.qzone);
            }
            if (channelMap.get("qq") != null) {
                channelLabels.add(channelMap.get("qq"));
                channelIcons.add(R.drawable.qq);
            }
            if (channelMap.get("sina") != null) {
                channelLabels.add(channelMap.get("sina"));
                channelIcons.add(R.drawable.sina_weibo);
            }
            if (channelMap.get("sms") != null) {
                channelLabels.add(channelMap.get("sms"));
                channelIcons.add(R.drawable.sms);
            }
            if (channelMap.get("qrcode") != null) {
                channelLabels.add(channelMap.get("qrcode"));
                channelIcons.add(R.drawable.qrcode);
                showSpecialLabel++;
            }
            if (channelMap.get("lowinvitation") != null) {
                channelLabels.add(channelMap.get("lowinvitation"));
                channelIcons.add(R.drawable.inviteicon);
                showSpecialLabel++;
            }
            // A qrcode or lowinvitation entry switches the grid to four columns.
            if (showSpecialLabel != 0) {
                gridView.setNumColumns(4);
            }
        }

        // For QR-code shares, the qrcode and invite cells are appended after whatever was built
        // above, and four columns are forced, whether or not the defaults were used.
        if (shareType == SHARE_TYPE_QRCODE) {
            // 二维码分享
            channelMap.put("qrcode", "二维码");
            channelLabels.add(channelMap.get("qrcode"));
            channelIcons.add(R.drawable.qrcode);
            channelMap.put("invite", "低调邀请");
            channelLabels.add(channelMap.get("invite"));
            channelIcons.add(R.drawable.inviteicon);
            gridView.setNumColumns(4);
        }
        // An sms_invite entry always goes last, after any QR-code extras, and reuses the SMS icon.
        if (channelMap.containsKey("sms_invite")) {
            channelLabels.add(channelMap.get("sms_invite"));
            channelIcons.add(R.drawable.sms);
        }
    }

    /**
     * 自定义渠道点击事件 
     */
    private void onCustomItemClick(int position) {
        // The first branch whose label equals the tapped label wins, so two keys with the same
        // label both route to the earlier branch; labels matching none of the five channels do
        // nothing. shareInfo must be non-null here, because its bitmap is shared.
        if ((channelLabels.get(position)).equals(channelMap.get("wechat"))) {
            // 微信好友
            if (canShareWechat) {
                EventTracker.onEvent(activity, "App_Share_Way", "微信好友");
                shareBitmap(SHARE_MEDIA.WEIXIN, shareInfo.getBitmap());
                // Cleared after the share is started, so further taps on this channel are ignored
                // until dismiss resets it.
                canShareWechat = false;
            }
        } else if ((channelLabels.get(position)).equals(channelMap.get("wechatf"))) {
            // 微信朋友圈
            if (canShareWechatCircle) {
                EventTracker.onEvent(activity, "App_Share_Way", "朋友圈");
                shareBitmap(SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo.getBitmap());
                canShareWechatCircle = false;
            }
        } else if ((channelLabels.get(position)).equals(channelMap.get("qqzone"))) {
            // QQ空间
            if (canShareQzone) {
                EventTracker.onEvent(activity, "App_Share_Way", "QQ空间");
                shareBitmap(SHARE_MEDIA.QZONE, shareInfo.getBitmap());
                canShareQzone = false;
            }
        } else if ((channelLabels.get(position)).equals(channelMap.get("qq"))) {
            // QQ好友
            if (canShareQq) {
                EventTracker.onEvent(activity, "App_Share_Way", "QQ好友");
                shareBitmap(SHARE_MEDIA.QQ, shareInfo.getBitmap());
                canShareQq = false;
            }
        } else if ((channelLabels.get(position)).equals(channelMap.get("sina"))) {
            // 新浪微博
            if (canShareSina) {
                EventTracker.onEvent(activity, "App_Share_Way", "新浪微博");
                // The Weibo client package must be installed; if it is, shareToWeibo(true) sends
                // an image-only message.
                if (!KDLCApplication.isPackageInstalled(activity, "com.sina.weibo")) {
                    DialogUtils.showShortToast(activity, "尚未安装微博客户端");
                } else {
                    shareToWeibo(true);
                }
            }
        }
    }

    /**
     * 通用渠道点击事件
     */
    private void onGeneralItemClick(int position) {
        // Recorded before routing, for every tap.
        if ((channelLabels.get(position)).equals(channelMap.get("sina"))) {
            sinaChecked = true;
        } else {
            sinaChecked = false;
        }
        // 微信好友
        if ((channelLabels.get(position)).equals(channelMap.get("wechat"))) {
            if (canShareWechat) {
                EventTracker.onEvent(activity, "App_Share_Way", "微信好友");
                shareTo(SHARE_MEDIA.WEIXIN);
                canShareWechat = false;
            }
        }
        // 微信朋友圈
        else if ((channelLabels.get(position)).equals(channelMap.get("wechatf"))) {
            if (canShareWechatCircle) {
                EventTracker.onEvent(activity, "App_Share_Way", "朋友圈");
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                canShareWechatCircle = false;
            }
        }
        // QQ空间
        else if ((channelLabels.get(position)).equals(channelMap.get("qqzone"))) {
            if (canShareQzone) {
                EventTracker.onEvent(activity, "App_Share_Way", "QQ空间");
                shareTo(SHARE_MEDIA.QZONE);
                canShareQzone = false;
            }
        }
        // QQ好友
        else if ((channelLabels.get(position)).equals(channelMap.get("qq"))) {
            if (canShareQq) {
                EventTracker.onEvent(activity, "App_Share_Way", "QQ好友");
                shareTo(SHARE_MEDIA.QQ);
                canShareQq = false;
            }
        }
        // 新浪微博
        else if ((channelLabels.get(position)).equals(channelMap.get("sina"))) {
            if (canShareSina) {
                EventTracker.onEvent(activity, "App_Share_Way", "新浪微博");
                if (!KDLCApplication.isPackageInstalled(activity, "com.sina.weibo")) {
                    DialogUtils.showShortToast(activity, "尚未安装微博客户端");
                } else {
                    shareToWeibo(false);
                }
            }
        }
        // 短信
        else if ((channelLabels.get(position)).equals(channelMap.get("sms"))) {
            // SMS shares pass through shareTo, which sends plain text instead of web media.
            if (canShareSms) {
                EventTracker.onEvent(activity, "App_Share_Way", "短信");
                shareTo(SHARE_MEDIA.SMS);
                canShareSms = false;
            }
        }
        // 短信邀请
        else if ((channelLabels.get(position)).equals(channelMap.get("sms_invite"))) {
            // No flag guards this cell, so each tap starts the friend picker with request code 15,
            // and the popup stays open.
            EventTracker.onEvent(activity, "App_Share_Way", "MyInvitation_短信");
            Intent intent = new Intent(activity, InviteChooseFriendsActiviy.class);
            activity.startActivityForResult(intent, 15);
        }
        // 二维码
        else if ((channelLabels.get(position)).equals(channelMap.get("qrcode"))) {
            // A registered listener takes over the QR action and the popup stays open; otherwise a
            // QR dialog is built from the stored "shareUrl" preference and the popup closes.
            if (shareActionListener != null) {
                shareActionListener.onQrCodeClick();
            } else {
                new QrCodeDialog(activity, KDLCApplication.instance.getPreference("shareUrl")).show();
                dismiss();
            }
        }
        // 低调邀请
        else if ((channelLabels.get(position)).equals(channelMap.get("invite"))
                || (channelLabels.get(position)).equals(channelMap.get("lowinvitation"))) {
            // Both invite keys share this branch. With no listener, the stored "low_invitation"
            // URL opens in WebViewActivity; when that URL is empty, nothing happens and the popup
            // stays open.
            if (shareActionListener != null) {
                shareActionListener.onInviteClick();
            } else {
                // 低调邀请链接
                String url = KDLCApplication.instance.getPreference("low_invitation");
                if (!StringUtil.isEmpty(url)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    // Activities that extend BaseActivity start the page through launchActivity;
                    // any other activity uses startActivity.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).launchActivity(intent);
                    } else {
                        activity.startActivity(intent);
                    }
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // sinaChecked is updated before the id switch, for any view routed here.
        if (v.getId() == R.id.sina_weibo)
        {
            sinaChecked = true;
        }
        else {
            sinaChecked = false;
        }

        switch (v.getId())
        {
            // The cancel button logs App_Share_Cancel before closing; other ids fall through with
            // no action.
            case R.id.share_cancel:
                EventTracker.onEvent(activity, "App_Share_Cancel");
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化分享内容
     */
    public void initShareContent(Context mContext)
    {
        // 略缩图
        thumbImage = new UMImage(mContext, R.drawable.logo_share_new);
        // The thumbnail starts as the bundled logo and is replaced by a URL image only when
        // shareInfo has a non-empty logo.
        if (shareInfo != null && !StringUtil.isEmpty(shareInfo.getShareLogo())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                shareInfo.setShareLogo(shareInfo.getShareLogo().replace("https", "http"));
            }
            // 分享logo
            thumbImage = new UMImage(mContext, shareInfo.getShareLogo());
            Logger.debug("share_logo=" + shareInfo.getShareLogo());
        }

        // Each field falls back to a fixed default when shareInfo's value is empty. shareUrl is
        // reassigned from shareInfo before the parameters are appended, so repeated calls from
        // shareTo and createTextObject do not stack parameters.
        if (shareInfo != null) {
            // 分享url
            shareUrl = StringUtil.isEmpty(shareInfo.getUrl()) ? "http://www.wallet.example/" : shareInfo.getUrl();
            // 分享描述
            shareDesc = StringUtil.isEmpty(shareInfo.getDesc()) ? "示例钱包-专业的移动理财平台，所有产品收益率均在8%+，支持随取随存，本息垫付"
                    : shareInfo.getDesc();
            // 分享标题
            shareTitleText = StringUtil.isEmpty(shareInfo.getTitle()) ? "示例钱包" : shareInfo.getTitle();
            // 分享概要
            shareSummary = StringUtil.isEmpty(shareInfo.getSummary()) ? "示例钱包-专业的移动理财平台，所有产品收益率均在8%+，支持随取随存，本息垫付"
                    : shareInfo.getSummary();
            // 下载链接
            downloadUrl = StringUtil.isEmpty(shareInfo.getAndroidDownloadUrl()) ? "http://www.wallet.example/"
                    : shareInfo.getAndroidDownloadUrl();
            // 分享文案
            shareText = "亲爱的小伙伴，我发现了一款好玩可赚钱的东东：示例钱包，专注服务普通大众的移动理财工具，所有产品收益率均在8%+，支持随取随存，本息垫付。现在分享给你，点击";

            // 在shareUrl中追加参数
            if (shareType == 2 || shareType == SHARE_TYPE_ACTIVITY || shareType == SHARE_TYPE_BBS
                    || shareType == SHARE_TYPE_NEWS) {
                // Types 2, activity, BBS and news get appendBbsParams; every other type, including
                // product and QR code, gets appendShareParams.
                shareUrl = StringUtil.appendBbsParams(shareUrl);
            } else {
                shareUrl = StringUtil.appendShareParams(shareUrl);
            }
            // 追加user_sign参数
            if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("user_sign"))) {
                // user_sign is joined with a leading "&" onto whatever the append call returned,
                // and only when the preference is non-empty.
                shareUrl += "&user_sign=" + KDLCApplication.instance.getPreference("user_sign");
            }
        }
        // 微信好友,qq空间,qq好友
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(shareTitleText);
        webMedia.setThumb(thumbImage);
        webMedia.setDescription(shareDesc);
    }

    /**
     * 分享URL跳转 
     * 
     * @param platform 第三方来源 
     */
    private void shareTo(SHARE_MEDIA platform)
    {
        // Content is rebuilt before every link share, so the current shareInfo and preferences are
        // used.
        initShareContent(activity);
        // 短信只分享文本
        if (platform.equals(SHARE_MEDIA.SMS)) {
            String text = "";
            if (shareUrl.contains("bbs_share_content=")) {
                String[] urls = shareUrl.split("bbs_share_content=");
                text = shareDesc + "快快点击" + urls[0] + "围观！";
            } else {
                text = shareDesc + "快快点击" + shareUrl + "围观！";
            }
            new ShareAction(activity).setPlatform(platform).withText(text).setCallback(umShareListener).share();
        } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            // 微信朋友圈
            if (!KDLCApplication.isPackageInstalled(activity, "com.tencent.mm")) {
                DialogUtils.showShortToast(activity, "尚未安装微信客户端");
            } else {
                // 生成活动分享的样式
                if (shareType == SHARE_TYPE_ACTIVITY || shareType == 2 || shareType == SHARE_TYPE_NEWS) {
                    UMWeb shareMedia = new UMWeb(shareUrl);
                    shareMedia.setTitle(shareSummary);
                    shareMedia.setThumb(thumbImage);
                    shareMedia.setDescription(shareDesc);
                    new ShareAction(activity).setPlatform(platform).withMedia(shareMedia).setCallback(umShareListener)
                            .share();
                } else {
                    UMWeb shareMedia = new UMWeb(shareUrl);
                    shareMedia.setTitle("［" + shareTitleText + "］" + shareDesc);
                    shareMedia.setThumb(thumbImage);
                    shareMedia.setDescription(shareDesc);
                    new ShareAction(activity).setPlatform(platform).withMedia(shareMedia).setCallback(umShareListener)
                            .share();
                }
            }
        } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            // 微信分享
            if (!KDLCApplication.isPackageInstalled(activity, "com.tencent.mm")) {
                DialogUtils.showShortToast(activity, "尚未安装微信客户端");
            } else {
                // WeChat friend shares use the shared webMedia built by initShareContent.
                new ShareAction(activity).setPlatform(platform).withMedia(webMedia).setCallback(umShareListener)
                        .share();
            }
        } else if (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE)) {
            // QQ and Qzone分享
            if (!KDLCApplication.isPackageInstalled(activity, "com.tencent.mobileqq")) {
                DialogUtils.showShortToast(activity, "尚未安装手机QQ");
            } else {
                new ShareAction(activity).setPlatform(platform).withMedia(webMedia).setCallback(umShareListener)
                        .share();
            }

        }

    }

    /**
     * 分享图片
     */
    public void shareBitmap(SHARE_MEDIA platform, Bitmap bitmap)
    {

        // Unlike shareTo, no client install check is made; the bitmap is wrapped as a UMImage and
        // reported through umShareListener.
        UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(umShareListener).share();
    }

    @Override
    public void dismiss()
    {
        // Every channel flag is re-enabled, so reopening the popup, or the dismiss in onStart and
        // shareToWeibo, lets each channel be tapped again.
        canShareWechat = true;
        canShareWechatCircle = true;
        canShareQzone = true;
        canShareSina = true;
        canShareQq = true;
        canShareSms = true;
        super.dismiss();
    }

    class ShareGridAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Counts come from channelLabels; channelIcons has the same length because every add
            // in buildChannels adds to both.
            return channelLabels.size();
        }

        @Override
        public Object getItem(int position)
        {
            return channelLabels.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Recycled cells reuse the ViewHolder stored in the view tag, which avoids repeated
            // findViewById calls.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.custom_board_grid_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.share_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(channelLabels.get(position));
            // The icon is read by the same position as the label, relying on the two lists staying
            // in step.
            holder.icon.setImageResource(channelIcons.get(position));
            return convertView;
        }
    }

    class ViewHolder
    {
        TextView title;
        ImageView icon;
    }

    private UMShareListener umShareListener = new UMShareListener()
    {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The popup closes as soon as the SDK starts a share, and this dismiss also resets the
            // channel flags.
            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.log("plat", "platform" + platform);
            // SMS results show no success toast; every other platform shows one.
            if (platform != SHARE_MEDIA.SMS) {
                DialogUtils.showShortToast(activity, "分享成功");
            }
            if (isShowing()) {
                dismiss();
            }
            // The channel code is stored on every success, but the listener is told only for types
            // activity, news, BBS, product and 12.
            shareResultChannel = getShareChannelCode(platform);
            if (shareType == SHARE_TYPE_ACTIVITY || shareType == SHARE_TYPE_NEWS
                    || shareType == SHARE_TYPE_BBS || shareType == SHARE_TYPE_PRODUCT
                    || shareType == 12) {
                // 通知分享成功
                if (shareSuccessListener != null) {
                    shareSuccessListener.shareSuccess(shareType, shareResultChannel);
                }
            }
            /* 设置是否可以继续分享到该渠道 */
            canShareWechat = true;
            canShareWechatCircle = true;
            canShareQzone = true;
            canShareQq = true;
            canShareSms = true;

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            // SMS failures show no toast; the throwable's message is logged when it is present.
            // The channel flags are left as they are here.
            if (platform != SHARE_MEDIA.SMS) {
                DialogUtils.showShortToast(activity, "分享失败");
            }
            if (t != null)
            {
                Logger.log("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            // Cancellation always shows a toast, including for SMS.
            DialogUtils.showShortToast(activity, "取消分享");
        }
    };

    /**
     * 根据分享的渠道获取分享渠道的Code 
     */
    private String getShareChannelCode(SHARE_MEDIA platform) {
        // Unmapped platforms such as SMS or Sina give "0"; for example QZONE returns "4".
        String shareChannel = "0";
        // 要传递给服务器的渠道code
        if (platform == SHARE_MEDIA.WEIXIN) {
            shareChannel = "1"; // 微信
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareChannel = "2"; // 微信朋友圈
        } else if (platform == SHARE_MEDIA.QQ) {
            shareChannel = "3"; // QQ好友
        } else if (platform == SHARE_MEDIA.QZONE) {
            shareChannel = "4"; // QQ空间
        }
        return shareChannel;
    }

    /*---------------新浪微博分享start----------------------*/
    /*
     * @return 用于文本分享的TextObject
     */
    private TextObject createTextObject() {
        // Content is rebuilt first, and the description and URL are joined with no separator
        // before "围观！".
        initShareContent(activity);
        TextObject textObject = new TextObject();
        textObject.text = shareDesc + shareUrl + "围观！";
        return textObject;
    }

    private ImageObject createDefaultImageObject() {
        ImageObject imageObject = new ImageObject();
        // Decodes the bundled logo again on every call.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_share_new);
        imageObject.setImageObject(defaultBitmap);
        return imageObject;
    }

    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // Uses shareInfo's bitmap when it is non-null and otherwise the bundled logo; shareInfo
        // itself must be non-null.
        imageObject.setImageObject(shareInfo.getBitmap() == null ? BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.logo_share_new) : shareInfo.getBitmap());
        return imageObject;
    }

    /**
     * 点击分享到微博
     * 
     * @param newFeature 为true时仅分享图片 
     */
    private void shareToWeibo(boolean newFeature) {
        // The popup is closed before sending, which also resets the channel flags.
        if (isShowing()) {
            dismiss();
        }
        // 仅分享图片
        if (newFeature) {
            // Image-only path, used by custom-type popups.
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
            weiboMessage.imageObject = createImageObject();
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            weiboApi.sendRequest(activity, request);
        } else {
            // 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // General path: the text with the URL plus the bundled logo image, whatever
            // shareInfo's bitmap is.
            weiboMessage.textObject = createTextObject();
            weiboMessage.imageObject = createDefaultImageObject();
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            weiboApi.sendRequest(activity, request);
        }
    }

    /*---------------新浪微博分享end----------------------*/

    public void setOnShareActionListener(OnShareActionListener listener) {
        // A listener set here replaces the built-in QR dialog and invite page.
        this.shareActionListener = listener;
    }

    /**
     * 二维码与邀请回调接口
     */
    public interface OnShareActionListener {
        /**
         * 二维码点击事件
         */
        public void onQrCodeClick();

        /**
         * 邀请
         */
        public void onInviteClick();
    }

    /**
     * 分享成功后的接口
     */
    public interface ShareSuccessListener {
        /**
         * @param shareType 分享类型
         * @param channelCode 渠道Code 1：微信好友 2：朋友圈 3：QQ好友 4：QQ空间 0：其他
         */
        public void shareSuccess(int shareType, String channelCode);
    }
}

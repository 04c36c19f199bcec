/*
 * Shows the user's invitation page. onCreate resolves three endpoint URLs, sizes the header from
 * the background drawable's aspect ratio, shows the loading view and posts the invitation-data
 * request. infoListener fills in the reward total, friend count, highlighted prompt, tips, rule
 * link, QR code and share info. It then loads the header image through its own Volley queue and
 * reveals the content when that image request succeeds or fails. Error codes switch to the error
 * layout or the session-expired dialog, and reload() restarts the cycle. Contacts returned to
 * onActivityResult become the SMS receivers list, and the SMS dialog's progress callbacks send the
 * request and read requestDone.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.SubmitView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.SharePopupWindow;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.invite.SendSmsDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpErrorInterface so that the shared httpErrorListener can route failures to
 * showNoNetwork or showErrReq once requestInfo registers this activity.
 */
public class MyInvitationsActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface
{
    /**
     * 邀请分享类型
     */
    private static final int INVITE_SHARE_TYPE = 0x02;
    /**
     * 创建一个handler
     */
    private Handler handler = new Handler();
    /**
     * 新用户邀请接口
     */
    private String newUserInviteUrl;
    /**
     * 红包数量
     */
    private NumChangeTextView totalMoneyText;
    /**
     * 红包数量度量（元）
     */
    private TextView moneyUnitText;
    /**
     * 我的二维码图片
     */
    private NetworkImageView qrcodeImage;
    /**
     * 分享内容信息
     */
    private ShareInfo shareInfo;
    /**
     * 好友数量
     */
    private TextView totalFriendText;
    /**
     * 邀请好友按钮
     */
    private TextView inviteButton;
    /**
     * 邀请html5链接
     */
    private String inviteUrl;
    /**
     * 分享title
     */
    private String shareTitle;
    /**
     * 分享desc
     */
    private String shareDesc;
    /**
     * 第一个tip
     */
    private TextView tipText1;
    /**
     * 第二个tip
     */
    private TextView tipText2;
    /**
     * 规则说明
     */
    private TextView ruleText;
    /**
     * 提示语Text
     */
    private TextView promptText;
    /**
     * 选择的通讯录联系人
     */
    private List<String> selectedContacts;
    /**
     * 发送给好友的内容
     */
    private String smsInviteContent;
    /**
     * 加载View
     */
    private LinearLayout loadingView;
    /**
     * 加载数据布局
     */
    private RelativeLayout contentLayout;
    /**
     * head布局
     */
    private RelativeLayout headLayout;
    /**
     * head 高度
     */
    private int headHeight;
    /**
     * 短信邀请对话框
     */
    private SendSmsDialog inviteDialog;
    /**
     * 提示对话框
     */
    private AlertDialog progressDialog;
    /**
     * 异常布局
     */
    private RelativeLayout errorNetLayout;
    /**
     * 重新加载按钮
     */
    private TextView reloadButton;
    /**
     * 网络状态文字
     */
    private TextView networkText;
    /**
     * 父布局载入页面
     */
    private LinearLayout otherContainer;
    /**
     * 发送短信接口
     */
    private String sendInviteSmsUrl;
    /**
     * 发送短信手机号码
     */
    List<String> receivers;
    /**
     * 请求结果
     */
    private boolean requestDone;
    /**
     * 分享成功接口
     */
    private String successUpUrl;
    /**
     * 我的好友点击事件
     */
    private View.OnClickListener friendListClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            EventTracker.onEvent(MyInvitationsActivity.this, "My_Invitation_My_Invite_Friends");
            Intent intent = new Intent(MyInvitationsActivity.this, NewInvitationsFriendListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 方法在Activity首次创建的时候调用
     * 在这里进行Activity的初始化操作，比如setContentView，加载数据等
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitations);
        // URLs are resolved before initViews because initViews ends with reload(), which schedules
        // the request that reads newUserInviteUrl.
        loadUrls();
        initViews();
        initTitleBar();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Each endpoint comes from the app config when its interface list is loaded; any URL still
     * empty afterwards gets a fixed fallback, so all three fields are non-empty once this returns.
     */
    private void loadUrls()
    {
        if (getAppConfig().isInterfaceListLoaded())
        {
            newUserInviteUrl = getAppConfig().getInterfaceUrl(273);
            sendInviteSmsUrl = getAppConfig().getInterfaceUrl(114);
            successUpUrl = getAppConfig().getInterfaceUrl(169);
        }

        if (StringUtil.isEmpty(newUserInviteUrl))
            newUserInviteUrl = "https://deposit.app.example/account/new-user-invite";
        if (StringUtil.isEmpty(sendInviteSmsUrl))
            sendInviteSmsUrl = "https://deposit.app.example/account/send-invite-sms";
        if (StringUtil.isEmpty(successUpUrl))
            successUpUrl = "https://deposit.app.example/activity/success-up";
    }

    /**
     * 初始化View
     */
    private void initViews()
    {
        contentLayout = (RelativeLayout) findViewById(R.id.allView);// 数据布局
        headLayout = (RelativeLayout) findViewById(R.id.rlTextviewInHead);// head布局
        totalMoneyText = (NumChangeTextView) findViewById(R.id.nctvTotalMoney);// 红包数量
        moneyUnitText = (TextView) findViewById(R.id.tvTotalMoneyUnit);// 红包单位
        totalFriendText = (TextView) findViewById(R.id.tvTotalFriend);// 好友数量
        inviteButton = (TextView) findViewById(R.id.btInviteFriend);// 邀请好友按钮
        promptText = (TextView) findViewById(R.id.promt_first);// 提示语text
        qrcodeImage = (NetworkImageView) findViewById(R.id.niv_my_qrcode);// 我的二维码图片

        totalFriendText.setOnClickListener(friendListClickListener);// 我的好友点击事件
        // 重新设置head的布局
        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and does
        // not allocate the bitmap.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.my_invitation_head_bg, op);
        int outWidth = op.outWidth;
        int outHeight = op.outHeight;
        int dWidth = getScreenWidth();
        // Keeps the drawable's aspect ratio at full screen width with integer math; for example, a
        // 750x400 image on a 1080 px screen gives 1080*400/750 = 576 px, which later caps the
        // total-money text size.
        headHeight = dWidth * outHeight / outWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        params.height = headHeight;
        headLayout.setLayoutParams(params);

        // The loading view is inflated without a parent and placed inside otherContainer, so
        // showing or hiding otherContainer shows or hides the loading state.
        loadingView = (LinearLayout) getLayoutInflater().inflate(R.layout.loading_view, null);
        otherContainer = (LinearLayout) findViewById(R.id.other_container);// 父布局
        otherContainer.addView(loadingView);// 添加载入页面

        errorNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        reloadButton = (TextView) findViewById(R.id.networkload);// 重新加载
        networkText = (TextView) findViewById(R.id.networktext);// 网络状态文字

        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reload();
            }
        });
        //邀请好友按钮点击事件
        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // shareInfo is only set by a successful infoListener response, so taps before the
                // first successful load do nothing.
                if (shareInfo != null)
                {
                    EventTracker.onEvent(MyInvitationsActivity.this, "My_Invitation_Invite_Friends_Btn");
                    // 弹出分享对话框
                    showShareDialog(INVITE_SHARE_TYPE, null);
                }
            }
        });
        tipText1 = (TextView) findViewById(R.id.tv_tip);// 第一个tip
        tipText2 = (TextView) findViewById(R.id.tv_tip1);// 第二个tip
        ruleText = (TextView) findViewById(R.id.tv_tip2);// 规则说明
        //下划线
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        ruleText.getPaint().setAntiAlias(true);

        // The first load goes through the same path as the reload button: show loading, then
        // request.
        reload();// 重新加载
    }

    /**
     * 初始化头部导航布局
     */
    private void initTitleBar()
    {
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle(R.string.my_invitation_title);
        titleView.showLeftButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.setRightTextButton("规则");
        titleView.showRightButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    /**
     * 弹出分享对话框
     *
     * @param listener
     */
    private void showShareDialog(int type, SharePopupWindow.OnShareResultListener listener)
    {
        // The popup takes the current shareInfo and the share type; the invite button passes a
        // null result listener.
        SharePopupWindow share = new SharePopupWindow(this, listener, shareInfo, type);
        share.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 请求受邀用户相关信息
     */
    private void requestInfo()
    {
        // Registers this activity before every request so that errors the shared listener handles
        // end in showNoNetwork or showErrReq.
        httpErrorListener.setErrInterface(this);
        // The GET is posted to the main-thread handler with a 10 ms delay rather than sent inline.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                sendGetRequest(newUserInviteUrl, infoListener);
            }
        }, 10);
    }

    /**
     * 请求结束接口监听
     */
    private Response.Listener<JSONObject> infoListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            try
            {
                // Code 0 fills the page, -2 opens the session-expired dialog, and any other code
                // shows the server-error layout.
                if (response.getInt("code") == 0)
                {
                    // getString throws when total_money is missing; the JSONException catch then
                    // shows the error layout.
                    String totalMoney = StringUtil.formatMoney(response.getString("total_money"));// 总红包数量
                    // optInt yields 0 when total_count is absent, so the default friend text then
                    // starts with 0.
                    int totalCount = response.optInt("total_count");// 好友个数
                    // 第一个tip
                    if (StringUtil.isEmpty(response.optString("friend_content")))
                        totalFriendText.setText(totalCount + "位好友为我赚取了 >");
                    else
                        totalFriendText.setText(response.optString("friend_content"));
                    int extColor;
                    int moneyColor = 0xFFF03232;// 默认money_color
                    // Both colors are parsed in one try block. If ex_color is missing or invalid,
                    // both colors keep 0xFFF03232. If ex_color parses but money_color fails, the
                    // catch also resets extColor to the default.
                    try
                    {
                        extColor = Color.parseColor(response.optString("ex_color"));// 加粗文字颜色
                        moneyColor = Color.parseColor(response.getString("money_color"));// 金额颜色
                    }
                    catch (Exception e)
                    {
                        extColor = 0xFFF03232;// 默认ex_color
                    }

                    String promptContentString = response.getString("ex_content");// promptText文字
                    // Literal backslash-n sequences from the server become real newlines before
                    // the SpannableString is built, so span indices match the displayed text.
                    promptContentString = promptContentString.replace("\\n", "\n");
                    SpannableString promptString = new SpannableString(promptContentString);// 可转换成spanable
                    String moneyString = response.optString("money");// money
                    // fromIndex stays 0 when money is empty, "0", or not found; otherwise it moves
                    // past the money match so that ex_money is searched after it.
                    int fromIndex = 0;
                    if (!StringUtil.isEmpty(moneyString) && !"0".equals(moneyString))
                    {//将money单独成一类
                        fromIndex = promptContentString.indexOf(moneyString);
                        if (fromIndex != -1)
                        {
                            // For example, with the content "Get 10 now, friends get 10 more" and
                            // money "10", indices 4 to 6 are colored and fromIndex becomes 6. An
                            // ex_money of "10" is then found at 24, not 4.
                            promptString.setSpan(new ForegroundColorSpan(moneyColor), fromIndex, fromIndex + moneyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fromIndex += moneyString.length();
                        }
                    }

                    //提示信息里的money
                    String exMoneyString = response.optString("ex_money");// ex_money
                    if (!StringUtil.isEmpty(exMoneyString) && !"0".equals(exMoneyString))
                    {
                        // If a money match was found, the search resumes after it; an unmatched
                        // ex_money leaves fromIndex at -1, which ex_text below does not use.
                        fromIndex = promptContentString.indexOf(exMoneyString, fromIndex);
                        if (fromIndex != -1)
                            promptString.setSpan(new ForegroundColorSpan(extColor), fromIndex, fromIndex + exMoneyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                    String exTextString = response.optString("ex_text");// ex_text
                    if (!StringUtil.isEmpty(exTextString))
                    {
                        // ex_text is always searched from the start of the string, independent of
                        // the money matches, and takes extColor.
                        fromIndex = promptContentString.indexOf(exTextString);
                        if (fromIndex != -1)
                            promptString.setSpan(new ForegroundColorSpan(extColor), fromIndex, fromIndex + exTextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    promptText.setText(promptString);

                    // These four keys are required; a missing one throws and switches to the error
                    // layout, while the views set above keep their new values.
                    inviteUrl = response.getString("invite_url");// 邀请url
                    shareTitle = response.getString("share_title");// 分享title
                    shareDesc = response.getString("share_desc");// 分享desc
                    smsInviteContent = response.getString("sms_invite_content");// 短信邀请内容

                    shareInfo = new ShareInfo(shareTitle, shareDesc, inviteUrl, shareDesc, null);

                    // Counts characters without the decimal point, e.g. "1234.56" gives 6, so that
                    // the point does not count toward the width check below.
                    int totalMoneyStringLength = totalMoney.trim().contains(".") ? totalMoney.length() - 1 : totalMoney.length();
                    float size = getScreenWidth() * 1.0f / 2;
                    float tvTotalMoneySize;
                    float maxHeight = headHeight / 3f;
                    // Up to 9 characters, the size is min(headHeight/3, width/2). Beyond 9, it is
                    // min(headHeight/3, 0.8*width/length) with a top padding of (width*5/32 -
                    // size)/2. Example at 1080 px with headHeight 576: a 13-character total gives
                    // min(192, 864/13≈66.5) = 66.5 px and a padding of (168.75-66.5)/2 ≈ 51 px.
                    if (totalMoneyStringLength > 9)
                    {
                        float maxWidth = getScreenWidth() * 4.0f / 5.0f;
                        tvTotalMoneySize = Math.min(maxHeight, maxWidth / totalMoneyStringLength);
                        int padding = (int) (((getScreenWidth() * 5.0f / 32.0f) - tvTotalMoneySize) / 2);
                        totalMoneyText.setPadding(0, padding, 0, 0);
                    }
                    else
                    {
                        tvTotalMoneySize = Math.min(maxHeight, size);
                    }
                    // The size is in raw pixels because the values above are computed from screen
                    // and header pixels.
                    totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTotalMoneySize);
                    // The optional total_money_color recolors the unit, the amount and the friend
                    // text together; otherwise they keep their layout colors.
                    if (!StringUtil.isEmpty(response.optString("total_money_color")))
                    {
                        int numColor = Color.parseColor(response.optString("total_money_color"));
                        moneyUnitText.setTextColor(numColor);
                        totalMoneyText.setTextColor(numColor);
                        totalFriendText.setTextColor(numColor);
                    }
                    totalMoneyText.setNumText(totalMoney);
                    // The unit's bottom padding is one fifth of the amount size, e.g. 192 px gives
                    // 38 px.
                    moneyUnitText.setPadding(0, 0, 0, (int) (tvTotalMoneySize / 5.0f));

                    // 如果ruleUrl不为空，给ruleText设置点击事件
                    if (!StringUtil.isEmpty(response.optString("rule_url")))
                    {
                        final String ruleTitle = response.optString("rule_title");
                        final String ruleUrl = response.optString("rule_url");

                        ruleText.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                EventTracker.onEvent(MyInvitationsActivity.this, "App_Rule_Description_Click", "查看当月奖励规则");
                                Intent intent = new Intent(MyInvitationsActivity.this, WebViewActivity.class);
                                // An empty rule_title falls back to a fixed title for the web
                                // page.
                                intent.putExtra("title", StringUtil.isEmpty(ruleTitle) ? "当月奖励规则" : ruleTitle);
                                intent.putExtra("url", ruleUrl);
                                startActivity(intent);
                            }
                        });
                    }
                    // desc1 and desc2 must exist as keys, but when empty the tip views keep their
                    // layout text.
                    String desc1 = response.getString("desc1");// 第一个tip值
                    if (!StringUtil.isEmpty(desc1))
                        tipText1.setText(desc1.replace("\\n", "\n"));// 替换后设值
                    String desc2 = response.getString("desc2");// 第二个tip值
                    if (!StringUtil.isEmpty(desc2))
                        tipText2.setText(desc2.replace("\\n", "\n"));
                    String ruleTitle = response.optString("rule_title");// rule_title
                    if (!StringUtil.isEmpty(ruleTitle))
                        ruleText.setText(ruleTitle);// 规则设值
                    ImageLoader imageLoader = RequestManager.getImageLoader();
                    qrcodeImage.setImageUrl(response.getString("qrcode_url"), imageLoader);// niv_my_qrcode
                    // A new request queue is created for the header image only and stopped in both
                    // callbacks once that single request finishes.
                    final RequestQueue queue = Volley.newRequestQueue(MyInvitationsActivity.this);

                    // 需要加载的图片地址
                    String picUrl;
                    // A missing top_img gives an empty URL; either callback below ends in
                    // showContent, so the page appears whether or not the header image loads.
                    if (StringUtil.isEmpty(response.optString("top_img")))
                        picUrl = "";
                    else
                        picUrl = response.optString("top_img");

                    ImageRequest imageRequest = new ImageRequest(picUrl, new Response.Listener<Bitmap>()
                    {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onResponse(Bitmap bitmap)
                        {//设置头部背景图
                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                            // API levels above 15 use setBackground; older devices use the
                            // deprecated setBackgroundDrawable.
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            {
                                headLayout.setBackground(bd);
                            }
                            else
                            {
                                headLayout.setBackgroundDrawable(bd);
                            }
                            queue.stop();
                            showContent();
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            queue.stop();
                            showContent();
                        }
                    });
                    // 设置相应的策略 超时时间为5秒 重试次数为0次
                    imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
                    queue.add(imageRequest);// 加入请求队列
                }
                else if (response.getInt("code") == -2)
                {
                    // The dialog is kept in the inherited sessionExpiredDialog field.
                    sessionExpiredDialog = DialogUtils.showSessionExpiredDialog(MyInvitationsActivity.this);
                }
                else
                {
                    showErrReq();
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                showErrReq();
            }
        }
    };
    /**
     * 发送短信邀请结果监听
     */
    private Response.Listener<JSONObject> smsListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            try
            {
                // Code 0 sets requestDone, which progressDone() reports to the SMS dialog's submit
                // view.
                if (response.getInt("code") == 0)
                {
                    requestDone = true;
                }
                else if (response.getInt("code") == -2)
                    sessionExpiredDialog = DialogUtils.showSessionExpiredDialog(MyInvitationsActivity.this);
                else
                    onRequestFailed();

            }
            catch (JSONException e)
            {
                onRequestFailed();
            }
        }
    };
    /**
     * 网络请求失败
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            onRequestFailed();
        }
    };

    /**
     * 请求失败处理
     */
    private void onRequestFailed()
    {
        // Resets requestDone and, if the SMS dialog is open, re-enables its submit button so the
        // user can send again.
        Toast.makeText(this, "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
        requestDone = false;
        if (inviteDialog != null && progressDialog.isShowing())
            inviteDialog.resetSubmitButton();
    }

    /**
     * 短信发送进度监听
     */
    private SubmitView.OnProgressDone progressDoneListener = new SubmitView.OnProgressDone()
    {

        @Override
        public boolean progressDone()
        {
            // Stays false until smsListener sees code 0; onRequestFailed and each new contact
            // selection reset it.
            return requestDone;
        }

        @Override
        public void allDone()
        {
            // The SMS dialog is closed 300 ms after completion, only if it is still showing.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (progressDialog.isShowing())
                        progressDialog.cancel();
                }
            }, 300);
        }
    };
    /**
     * 短信发送按钮点击
     */
    private SubmitView.OnProgressStart progressStartListener = new SubmitView.OnProgressStart()
    {
        @Override
        public void progressStart()
        {
            // After 300 ms, posts the receivers list built in onActivityResult as a JSON string to
            // sendInviteSmsUrl; failures go to errorListener and onRequestFailed.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    HttpParams params = new HttpParams();
                    params.add("receivers", JsonUtil.toJson(receivers));
                    sendPostRequest(sendInviteSmsUrl, params, smsListener, errorListener);

                }
            }, 300);
        }
    };

    /**
     * 页面重新加载
     */
    private void reload()
    {
        // Shows the loading container and hides content and error layouts before requesting, so
        // only one of the three is visible.
        otherContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorNetLayout.setVisibility(View.GONE);

        //请求后台数据
        requestInfo();
    }

    /**
     * 设置显示页面
     */
    private void showContent()
    {
        // Called only from the header image callbacks, after all response fields are applied.
        contentLayout.setVisibility(View.VISIBLE);
        errorNetLayout.setVisibility(View.GONE);
        otherContainer.setVisibility(View.GONE);
    }

    /**
     * 显示网络异常
     */
    @Override
    public void showNoNetwork()
    {
        showErrorLayout(false);
    }

    /**
     * 显示错误请求
     */
    @Override
    public void showErrReq()
    {
        showErrorLayout(true);
    }

    /**
     * 显示异常语句
     *
     * @param isServer
     */
    private void showErrorLayout(boolean isServer)
    {
        otherContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorNetLayout.setVisibility(View.VISIBLE);
        // isServer picks "网络出错" for bad responses and "网络未连接" for connectivity failures.
        networkText.setText(isServer ? "网络出错" : "网络未连接");
    }

    /**
     * 请求Activity的结果
     * requestCode：请求码
     * resultCode：返回码
     * data：通过Intent传递的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 carries the contacts chosen for SMS invites; other codes only reach the
        // super and share SDK calls below.
        switch (requestCode)
        {
            case 1:// 选择联系人短信邀请
                if (resultCode == Activity.RESULT_OK && data.getStringArrayListExtra("selectContactList") != null)
                {
                    // 1. 取得选中的联系人列表
                    selectedContacts = data.getStringArrayListExtra("selectContactList");
                    // An empty selection returns here, before super.onActivityResult and the
                    // UMShareAPI call run.
                    if (selectedContacts.size() == 0)
                        return;
                    receivers = new ArrayList<String>();
                    // 2. 拆分联系人姓名和号码
                    StringBuilder contactsString = new StringBuilder();
                    for (String item : selectedContacts)
                    {
                        // Each item is expected as "name(number)": for example, "Amy(555)" appends
                        // "Amy、" to the display string and adds "555" to receivers.
                        int startIndex = item.indexOf("(");
                        int endIndex = item.indexOf(")", startIndex);
                        contactsString.append(item.substring(0, startIndex) + "、");
                        receivers.add(item.substring(startIndex + 1, endIndex));
                    }
                    // 3. 弹出发送短信对话框
                    contactsString.deleteCharAt(contactsString.length() - 1);

                    inviteDialog = new SendSmsDialog(this);
                    // requestDone is cleared before the dialog opens, so progressDone starts false
                    // for each new send.
                    requestDone = false;
                    // progressDialog is the dialog returned by showSendSmsDialog, which the cancel
                    // button, allDone and onRequestFailed all check.
                    progressDialog = inviteDialog.showSendSmsDialog(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {// 取消按钮的监听
                            if (progressDialog.isShowing())
                                progressDialog.cancel();
                        }
                    }, progressDoneListener, progressStartListener, contactsString.toString(), smsInviteContent);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI so that share callbacks started from the share
        // popup are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

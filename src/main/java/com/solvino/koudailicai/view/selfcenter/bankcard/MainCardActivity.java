/*
 * Shows one bound bank card's details and lets the user unbind it after entering a transaction
 * password. On creation it reads the card's identifiers from the launching Intent, posts a detail
 * request keyed by bindId, and builds the title bar and a detached header view. The detail reply
 * fills shared fields and the parallel title and content lists, then bindCardInfo paints the
 * header and attaches it, plus a CardAdapter, to the ListView. Unbinding goes through a
 * confirmation dialog and a CustomPaymentBoard whose password is posted with bindId.
 * unbindListener handles success, wrong-password retry and other codes, and on success updates the
 * stored card count.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPaymentBoard;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardActivity extends BaseActivity {
    // 用户卡列表
    private ListView detailList;
    // 银行卡名字，银行名字(所属哪个银行)，尾号
    private String bankName, bankId, tailNumber, userName, phone, thirdPlatform;
    // 充值限额提示，提现限额提示
    private String payLimitTip, withdrawTip;
    // 解绑
    private String unbindTips;
    // 绑卡id
    private String bindId;
    // 获取屏幕分辨率
    private int screenWidth;
    // 银行卡具体信息的头部View
    private View headView;
    // 用户自己的银行卡(头部view里面的控件)
    private RelativeLayout ownCardLayout;
    // 用户银行卡底图(头部view里面的控件)
    private KDLCImageView cardImage;
    // 是否为收款卡，默认卡
    private int defaultCard;
    // 如果是收款卡则显示(头部view里面的控件)
    private ImageView incomeIcon;
    // 银行名字(头部view里面的控件)
    private TextView bankNameView;
    // 银行卡尾号(头部view里面的控件)
    private TextView bankCardRightView;
    // 充值限额(头部view里面的控件)
    private TextView payTipView;
    // 提现限额(头部view里面的控件)
    private TextView withdrawText;
    // 银行预留手机号(头部view里面的控件)
    private TextView phoneTipView;
    // 银行预留手机号布局(头部view里面的控件)
    private RelativeLayout phoneNumLayout;
    // 标题view
    private TitleView titleView;
    // 卡信息标题
    private List<String> cardTitles;
    // 卡信息内容
    private List<String> cardContents;
    // 解绑卡集弹出对话框(键盘)
    private CustomPaymentBoard paymentBoard;
    // 解绑卡Url和获取详细信息Url
    private String unbindUrl, cardDetailUrl;
    /**
     * Loading overlay that is shown while an unbind request is in flight and hidden as soon as any
     * unbind reply arrives.
     */
    private RelativeLayout progressBar;

    // 获取卡详细信息
    private Response.Listener<JSONObject> detailListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleCardInfo(response);
        }

        /**
         * 解析银行卡信息
         */
        public void handleCardInfo(JSONObject response) {
            // Parses a card-detail reply. On code 0 it overwrites the Intent-supplied tailNumber,
            // stores the default-card flag and the three tip strings, appends the card_intro rows
            // to the list data, then renders the header. Any other code shows the server's message
            // instead.
            JSONArray array;
            try {
                // optInt returns 0 when code is absent, so a reply with no code key takes the
                // success branch.
                if (response.optInt("code") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // 获取银行尾号
                    tailNumber = data.optString("tail_number");
                    // 获取默认银行卡信息
                    defaultCard = data.optInt("default_card");
                    // 充值限额提示信息
                    payLimitTip = data.optString("pay_limit_tip");
                    // 提现限额提示信息
                    withdrawTip = data.optString("withdraw_tip");
                    // 解绑提示信息
                    unbindTips = data.optString("unbind_tips");
                    // 卡介绍信息
                    array = data.optJSONArray("card_intro");
                    // card_intro is an array of two-element arrays: index 0 is the row title and
                    // index 1 its content. For example, [["A","B"]] adds title "A" and content "B"
                    // at the same index.
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Titles and contents are appended in lockstep so the adapter can read
                            // both lists by one position. The lists are only ever appended to,
                            // never cleared.
                            cardTitles.add(array.optJSONArray(i).optString(0));
                            cardContents.add(array.optJSONArray(i).optString(1));
                        }
                    }
                    // 绑定数据
                    bindCardInfo();
                } else {
                    // getString throws JSONException if message is absent, and the catch below
                    // absorbs that without showing anything.
                    DialogUtils.showMessageDialog((Activity) MainCardActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    // 解绑银行卡
    private Response.Listener<JSONObject> unbindListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleUnbindResponse(response);
        }

        /**
         * 处理解绑信息
         */
        public void handleUnbindResponse(JSONObject response) {
            // The overlay is hidden first so that it disappears for every response code, including
            // replies that end in the catch with no dialog.
            progressBar.setVisibility(View.GONE);
            Logger.debug("====response: ", response.toString());
            try {
                // Branches on the server code: 0 is success, -2 opens a loading dialog, 1004 is a
                // wrong transaction password, and anything else shows the message. The success
                // branch reads its text from msg, while the other branches read message.
                if (response.getInt("code") == 0) {
                    // The success dialog stays up until it is tapped; only then is the locally
                    // stored card count adjusted and the screen closed.
                    dialog = DialogUtils.showListenerDialog(MainCardActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // bank_card_count is kept as a string preference. When it is empty
                            // nothing is updated and the activity just finishes. parseInt throws
                            // NumberFormatException if the preference holds non-numeric text.
                            if (!StringUtil.isEmpty(KDLCApplication.instance.getPreferences().getString("bank_card_count"))) {
                                // Example: a stored count of "1" drops to 0, so the bind status
                                // and the count are both reset to "0". A stored count of "3" is
                                // written back as "2".
                                if ((Integer.parseInt(KDLCApplication.instance.getPreferences().getString("bank_card_count")) - 1) == 0) {
                                    KDLCApplication.instance.getPreferences().putString("card_bind_status", "0");
                                    KDLCApplication.instance.getPreferences().putString("bank_card_count", "0");
                                    finish();
                                } else {
                                    KDLCApplication.instance.getPreferences().putString("bank_card_count",
                                            (Integer.parseInt(KDLCApplication.instance.getPreferences().getString("bank_card_count")) - 1) + "");
                                }
                            }
                            finish();
                        }
                    }, response.getString("msg"));
                } else if (response.getInt("code") == -2) {
                    // Code -2 only opens a default loading dialog; no further request is sent from
                    // here.
                    dialog = DialogUtils.showDefaultLoadingDialog(MainCardActivity.this);
                } else if (response.getInt("code") == 1004) {
                    // 忘记密码和重试
                    dialog = DialogUtils.showDoubleActionDialog(MainCardActivity.this,
                                    StringUtil.isEmpty(response.getString("message")) ? "交易密码错误，请重试。" : response
                                            .getString("message"), "忘记密码", "重试", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The prompt falls back to a built-in wrong-password text when
                                    // message is empty. This left button dismisses the prompt and
                                    // opens the password-recovery screen, passing the stored
                                    // username and the find_pay_pwd mode. This screen stays open
                                    // underneath.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Intent intent = new Intent(getApp(), BackPasswordActivity.class);
                                    intent.putExtra("phone", KDLCApplication.instance.getPreference("username"));
                                    intent.putExtra("find_pwd", "find_pay_pwd");
                                    startActivity(intent);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // The right button retries. A fresh payment board replaces the
                                    // previous one and posts the new password with the same bindId
                                    // to unbindUrl, so its reply comes back into this same
                                    // listener.
                                    paymentBoard = new CustomPaymentBoard(MainCardActivity.this, new CustomPaymentBoard.OnInputFinish() {

                                        @Override
                                        public void onFinished(String data) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            HttpParams httpParams = new HttpParams();
                                            httpParams.add("bind_id", bindId);
                                            httpParams.add("pay_password", data);
                                            sendRequest(unbindUrl, httpParams, unbindListener);
                                        }
                                    }, "为确保本人操作， \n请输入您的交易密码", "");
                                    paymentBoard.showAsDropDown(titleView);
                                }
                            });
                } else {
                    DialogUtils.showMessageDialog((Activity) MainCardActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_card);
        // Order matters here: initData must fill bindId before loadCardDetail sends it.
        // bindCardInfo, which runs from the detail reply, writes into views that initViews
        // creates.
        initData();
        // 加载银行卡信息
        loadCardDetail();
        initViews();
    }

    /**
     * Reads the card's identity and display strings from the launching Intent; any missing extra
     * stays null. screenWidth comes from a string preference, and Integer.parseInt throws
     * NumberFormatException if that value is absent or not numeric. The lists are created here,
     * before any request goes out, because the detail reply appends to them.
     */
    private void initData() {
        // 获取屏幕分辨率
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        bankName = getIntent().getStringExtra("bank_name");
        bankId = getIntent().getStringExtra("bank_id");
        tailNumber = getIntent().getStringExtra("tail_number");
        bindId = getIntent().getStringExtra("bind_id");
        userName = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        thirdPlatform = getIntent().getStringExtra("third_platform");
        cardTitles = new ArrayList<String>();
        cardContents = new ArrayList<String>();
    }

    /**
     * Takes both endpoints from the app's URL configuration when one is present, otherwise uses
     * fixed defaults. It then posts the detail request with id set to bindId, and detailListener
     * receives the reply.
     */
    private void loadCardDetail() {
        if (getApp().hasUrlConfig()) {
            unbindUrl = getApp().getUrl(168);
            cardDetailUrl = getApp().getUrl(201);
        }
        // Only unbindUrl is checked, and both URLs are replaced together. A configured
        // cardDetailUrl is therefore discarded whenever unbindUrl came back empty.
        if (StringUtil.isEmpty(unbindUrl)) {
            unbindUrl = "https://service.example/user/un-bind-card";
            cardDetailUrl = "https://service.example/user/card-detail";
        }
        HttpParams httpParams = new HttpParams();
        httpParams.add("id", bindId);
        sendRequest(cardDetailUrl, httpParams, detailListener);

    }

    /**
     * Inflates the header with no parent so that bindCardInfo can later pass it to
     * ListView.addHeaderView. Until then its views exist but are not on screen.
     */
    private void initViews() {
        // 加载卡信息布局
        headView = LayoutInflater.from(this).inflate(R.layout.detail_head, null);
        ownCardLayout = (RelativeLayout) headView.findViewById(R.id.main_owncard);
        cardImage = (KDLCImageView) headView.findViewById(R.id.main_ivownCard);
        incomeIcon = (ImageView) headView.findViewById(R.id.main_isincome);
        bankCardRightView = (TextView) headView.findViewById(R.id.main_bankcardright);
        bankNameView = (TextView) headView.findViewById(R.id.main_bankname);
        payTipView = (TextView) headView.findViewById(R.id.tv_tip);
        withdrawText = (TextView) headView.findViewById(R.id.tv_tixian);
        phoneTipView = (TextView) headView.findViewById(R.id.tv_phone_tip);
        phoneNumLayout = (RelativeLayout) headView.findViewById(R.id.rl_phone_num);
        // The phone number is formatted by StringUtil.formatPhone, and the trailing prompt is
        // coloured through an HTML font tag that Html.fromHtml turns into styled text.
        phoneTipView.setText(Html.fromHtml("银行预留手机号：" + StringUtil.formatPhone(phone) + "，" + "<font color=\"#59a2df\">"
                        + "重新验证" + "</font>" + "？"));
        // 设置监听，重新验证
        phoneNumLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Opens the phone-change screen with the third-platform value and bindId, started
                // for a result under ChangeBankPhoneNumActivity.REQUEST_CODE.
                Intent intent = new Intent(MainCardActivity.this, ChangeBankPhoneNumActivity.class);
                intent.putExtra("third_platform", thirdPlatform);
                intent.putExtra("id", bindId);
                startActivityForResult(intent, ChangeBankPhoneNumActivity.REQUEST_CODE);

            }
        });
        detailList = (ListView) findViewById(R.id.detail_list);
        detailList.setSelector(R.color.global_back_black_color);
        // 初始化标题
        titleView = (TitleView) findViewById(R.id.owntitle);
        titleView.setTitle(userName);
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // progressBar is assigned here, and both unbind paths show it before sending. An unbind
        // request therefore relies on initViews having run.
        progressBar = (RelativeLayout) findViewById(R.id.rl_progressBar);
        // 解绑
        titleView.setRightTextButton("解绑");
        titleView.showRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation shows unbindTips, which stays null until the detail reply has
                // been parsed. Confirming dismisses the dialog and opens the password board.
                dialog = DialogUtils.showFlaggedDialog((Context) MainCardActivity.this, false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Each confirmation builds a new payment board. The entered password and
                        // bindId are posted to unbindUrl, and the overlay stays visible until
                        // unbindListener hides it.
                        paymentBoard = new CustomPaymentBoard(MainCardActivity.this, new CustomPaymentBoard.OnInputFinish() {

                            @Override
                            public void onFinished(String data) {
                                progressBar.setVisibility(View.VISIBLE);
                                HttpParams httpParams = new HttpParams();
                                httpParams.add("bind_id", bindId);
                                httpParams.add("pay_password", data);
                                sendRequest(unbindUrl, httpParams, unbindListener);
                            }
                        }, "为确保本人操作， \n请输入您的交易密码", "");
                        paymentBoard.setDialogTitle("身份验证");
                        paymentBoard.showAsDropDown(titleView);
                    }
                }, unbindTips);
            }
        });

    }

    // 绑定数据
    private void bindCardInfo() {
        // Chooses the card background by the bankId string, from "1" to "17". An id that
        // StringUtil treats as empty gets the generic red background, and an id outside that set
        // leaves the image and icon untouched. The income badge is shown only when defaultCard is
        // 1, in a colour matching the background; for example, bankId "5" with defaultCard 1 gives
        // bluebg_xingye and blue_income.
        if (StringUtil.isEmpty(bankId)) {
            cardImage.setImageSrc(R.drawable.redbg);
        } else if (bankId.equals("1")) {// 中国工商银行
            cardImage.setImageSrc(R.drawable.redbg_gongshang);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("2")) {// 中国农业银行
            cardImage.setImageSrc(R.drawable.greenbg_nonghang);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.green_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("3")) {// 中国光大银行
            cardImage.setImageSrc(R.drawable.redbg_guangda);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.violet_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("4")) {// 中国邮政银行
            cardImage.setImageSrc(R.drawable.greenbg_youzheng);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.green_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("5")) {// 兴业银行
            cardImage.setImageSrc(R.drawable.bluebg_xingye);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.blue_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("6")) {// 深圳发展银行
            cardImage.setImageSrc(R.drawable.bluebg_shenfa);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.blue_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("7")) {// 中国建设银行
            cardImage.setImageSrc(R.drawable.bluebg_jianhang);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.blue_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("8")) {// 招商银行
            cardImage.setImageSrc(R.drawable.redbg_zhaohang);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("9")) {// 中国银行
            cardImage.setImageSrc(R.drawable.redbg_zhonghang);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("10")) {// 上海浦发银行
            cardImage.setImageSrc(R.drawable.bluebg_pufa);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.blue_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("11")) {// 平安银行
            cardImage.setImageSrc(R.drawable.redbg_pingan);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.orange_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("12")) {// 华夏银行
            cardImage.setImageSrc(R.drawable.redbg_huaxia);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("13")) {// 中信银行
            cardImage.setImageSrc(R.drawable.redbg_zhongxin);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("14")) {// 交通银行
            cardImage.setImageSrc(R.drawable.bluebg_jiaohang);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.blue_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("15")) {// 中国民生银行
            cardImage.setImageSrc(R.drawable.greenbg_mingsheng);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.green_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("16")) {// 广发银行
            cardImage.setImageSrc(R.drawable.redbg_guangfa);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        } else if (bankId.equals("17")) {// 北京银行
            cardImage.setImageSrc(R.drawable.red_back_beijing);
            if (defaultCard == 1) {
                incomeIcon.setBackgroundResource(R.drawable.red_income);
                incomeIcon.setVisibility(View.VISIBLE);
            }
        }
        // The text views are filled after the image branch, so the bank name and tail number show
        // even for a bankId with no matching background.
        bankNameView.setText(bankName);
        bankCardRightView.setText(tailNumber);
        payTipView.setText(payLimitTip);
        withdrawText.setText(withdrawTip);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        detailList.addHeaderView(headView);
        detailList.setAdapter(new CardAdapter());

    }

    // 适配器设置自己的数据
    private class CardAdapter extends BaseAdapter {
        /**
         * Holder slot shared across getView calls; its value only has meaning within a single
         * call.
         */
        private CardViewHolder holder;

        @Override
        public int getCount() {
            // The count covers only the intro rows. ListView adds the header on top of this count,
            // so position 0 here is the first intro row.
            return cardTitles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row title; the content is read directly from cardContents in getView.
            return cardTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated, and its TextViews cached in the tag, only when no recycled
            // view is passed in. Otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new CardViewHolder();
                convertView = LayoutInflater.from(MainCardActivity.this).inflate(R.layout.card_detail, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            // Both lists are read at the same position, which relies on handleCardInfo having
            // appended them together.
            holder.title.setText(cardTitles.get(position));
            holder.content.setText(cardContents.get(position));
            return convertView;
        }
    }

    /**
     * Caches a row's two TextViews so that recycled rows skip findViewById.
     */
    class CardViewHolder {
        TextView content;
        TextView title;
    }

}

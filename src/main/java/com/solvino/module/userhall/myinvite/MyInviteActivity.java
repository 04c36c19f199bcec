/*
 * Shows the invitation screen: a header with the total reward money, tip texts and three links,
 * above a pull-to-refresh list of invited users with pinned sections. onCreate picks the request
 * URL and sets up the views, then a delayed post puts the list into its refreshing state.
 * parseItems turns each response into inviteData, builds the header rows for the adapter and calls
 * fillViews to update the header. The share button and the three links read inviteData when
 * tapped, and they only act once a response has been parsed.
 */
package com.solvino.module.userhall.myinvite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.QrCodeDialog;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.userhall.myinvite.adapter.MyInviteAdapter;
import com.solvino.module.userhall.myinvite.bean.InviteUser;
import com.solvino.module.userhall.myinvite.bean.MyInviteData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteActivity extends ListViewPinnedSectionActivity {

    private TitleView titleView;
    private TextView inviteMoreButton;
    private TextView explainText;
    private LinearLayout strategyLayout;
    private LinearLayout inviteTopLayout;
    private LinearLayout rulesLayout;
    private TextView glTipsText;
    private TextView urlTipsText;
    private TextView url1TipsText;
    private NumChangeTextView moneyText;

    private ShareBoardPopup shareDialog;

    private MyInviteData inviteData;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        // resolveUrl runs before the list is set up so that url is ready, and initViews must come
        // before initStatusViews, whose delayed task uses listView.
        resolveUrl(333, "https://api.example/account/my-invite");
        initViews();
        initStatusViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);
    }

    /**
     * When the user is logged in, url takes the server-configured address for functionId;
     * otherwise url keeps the value it already had. In either case an empty result falls back to
     * defaultUrl, so a logged-out user with no earlier url loads defaultUrl.
     */
    @Override
    protected void resolveUrl(int functionId, String defaultUrl) {
        // if user is logined
        if (getApp().isLogin()) {
            url = getApp().getFunctionUrl(functionId);
        }

        if (StringUtil.isEmpty(url)) {
            url = defaultUrl;
        }
    }

    /**
     * The body is empty, so calling this does nothing on this screen.
     */
    @Override
    protected void retryLoad() {}

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(R.string.invitetitle);
        titleView.setLeftImageButton(R.drawable.back);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");

        inviteMoreButton = (TextView)findViewById(R.id.inviteMore);
        moneyText = (NumChangeTextView)findViewById(R.id.money);
        explainText = (TextView)findViewById(R.id.explain);
        strategyLayout = (LinearLayout)findViewById(R.id.strategy);
        inviteTopLayout = (LinearLayout)findViewById(R.id.invite_top);
        rulesLayout = (LinearLayout)findViewById(R.id.rules);
        glTipsText = (TextView)findViewById(R.id.glTxt);
        // url1TipsText and urlTipsText both point at the rules_txt view, so when url_tips and
        // url1_tips are both present, url1_tips is the text that shows, because fillViews writes
        // it last.
        url1TipsText = (TextView)findViewById(R.id.rules_txt);
        urlTipsText = (TextView)findViewById(R.id.rules_txt);

        inviteMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first parsed response, inviteData is null and the tap is ignored;
                // null share fields become empty strings, so ShareInfo never receives null.
                if(inviteData != null){
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setTitle(inviteData.getShareTitle()==null ? "":inviteData.getShareTitle());
                    shareInfo.setUrl(inviteData.getShareUrl()==null ? "":inviteData.getShareUrl());
                    shareInfo.setDesc(inviteData.getShareContent()==null ? "":inviteData.getShareContent());
                    showShareDialog(shareInfo);
                }
            }
        });

        // items, listView and adapter are inherited fields that are assigned here before
        // setupPullToRefresh is called, and the adapter receives the same items list object.
        items = new ArrayList();
        listView = (PullToRefreshPinnedSectionListView)findViewById(R.id.lv_my_invite);
        adapter = new MyInviteAdapter(getApp(), R.layout.item_my_invite, items);
        super.setupPullToRefresh();
    }

    @Override
    protected void initStatusViews() {

        setStatusView(new LinearLayout(this));

        // start the first load after a short delay
        handler.postDelayed(new Runnable() {
            // The post runs after onCreate has returned, so listView is already assigned by
            // initViews.
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500);
    }

    /**
     * Builds the list rows from the response. An empty list gives one type 5 row that carries the
     * whole data object. A non-empty list gets a type 3 header when it starts with a type 1 entry,
     * and one type 4 header before its first type 2 entry. On a JSONException or a null or malformed
     * data field, data stays null, an
     * empty list is returned and the header views keep their content.
     */
    @Override
    protected List parseItems(JSONObject json, Boolean isRedresh) {

        List<InviteUser> infoList = new ArrayList<InviteUser>();
        List<InviteUser> result = new ArrayList<InviteUser>();
        MyInviteData data = null;
        try {
            // The raw data string is logged at error level on each response, and a missing data
            // key throws JSONException here, which skips the rest of the try block.
            Log.e("===========",json.getString("data"));
            data = (MyInviteData) JsonUtil.fromJson(json.getString("data"), new TypeToken<MyInviteData>() {
            }.getType());
            // inviteData is replaced only by a non-null parse, so a failed response leaves the
            // previous data in place for the click handlers.
            if (data != null) {
                infoList = data.getList();
                inviteData = data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(data != null) {
            //刷新list清空数据
            if (page == 1) {
                result.clear();
            }

            // A null list inside valid data adds no rows, but fillViews still refreshes the header
            // below.
            if(infoList != null && infoList.size() == 0){
                InviteUser inviteTitle = new InviteUser();
                inviteTitle.setType(5);
                inviteTitle.myInviteData = data;
                result.add(inviteTitle);
            }

            if(infoList != null && infoList.size() > 0) {
                // For example, entry types [1, 1, 2, 2] give [3, 1, 1, 4, 2, 2], while types [2,
                // 1] give [4, 2, 1], because the type 3 header needs a type 1 entry first.
                if (infoList.get(0).getType() == 1) {
                    InviteUser inviteTitle = new InviteUser();
                    inviteTitle.setType(3);
                    result.add(inviteTitle);
                }

                // Only the first type 2 entry gets a header, and each original entry is added
                // exactly once whichever branch it takes.
                boolean type4HeaderAdded = false;
                for (InviteUser invite : infoList) {
                    if (invite.getType() == 2 && !type4HeaderAdded) {
                        InviteUser inviteTitle = new InviteUser();
                        inviteTitle.setType(4);
                        result.add(inviteTitle);
                        type4HeaderAdded = true;
                        result.add(invite);
                    } else {
                        result.add(invite);
                    }
                }
            }
            // This runs for every non-null data object, even when the list is empty or null, so
            // the header always shows the latest response.
            fillViews();
        }
        return result;
    }

    /**
     * Writes inviteData into the header views and sets the three link listeners again on every
     * call; a null inviteData leaves all views untouched.
     */
    private void fillViews(){
        if(inviteData != null){
            moneyText.setText(StringUtil.formatMoney(inviteData.getTotal_money()));
            String[] tips = inviteData.getTips();
            StringBuffer temp = new StringBuffer();
            // Tips are joined with a full-width comma after the first two entries only:
            // ["a","b","c","d"] gives "a，b，cd", and a single tip "a" gives "a，".
            if(tips !=null && tips.length > 0){
                for(int i=0;i<tips.length;i++){
                    if(i==0){
                        temp.append(tips[i]+"，");
                    }else if(i==1){
                        temp.append(tips[i]+"，");
                    }else{
                        temp.append(tips[i]);
                    }
                }
            }

            // Every occurrence of "span" becomes "font", which turns span tags into font tags for
            // Html.fromHtml and also changes that word wherever it appears in the tip text.
            explainText.setText(Html.fromHtml(temp.toString().replace("span","font")));
            // An empty tip leaves the layout's existing text in place instead of clearing it.
            if(!StringUtil.isEmpty(inviteData.getGl_tips())) {
                glTipsText.setText(inviteData.getGl_tips());
            }
            if(!StringUtil.isEmpty(inviteData.getUrl_tips())) {
                urlTipsText.setText(inviteData.getUrl_tips());
            }
            if(!StringUtil.isEmpty(inviteData.getUrl1_tips())){
                url1TipsText.setText(inviteData.getUrl1_tips());
            }

            strategyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from inviteData when tapped, so the newest response is
                    // used; a blank URL makes the tap do nothing and sends no event.
                    String url = inviteData.getGl_url();
                    if (!StringUtil.isBlank(url)) {
                        Intent intent = new Intent(MyInviteActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        launchActivity(intent);
                        EventTracker.onEvent(MyInviteActivity.this, "my_pocket_invitelist_to_tactic");
                    }
                }
            });

            // This follows the same pattern as the strategy link, but uses getUrl and its own
            // tracking event.
            inviteTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = inviteData.getUrl();
                    if (!StringUtil.isBlank(url)) {
                        Intent intent = new Intent(MyInviteActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        launchActivity(intent);
                        EventTracker.onEvent(MyInviteActivity.this, "my_pocket_invitelist_to_rank");
                    }
                }
            });

            // This follows the same pattern again, but uses getUrl1 and the rule tracking event.
            rulesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = inviteData.getUrl1();
                    if (!StringUtil.isBlank(url)) {
                        Intent intent = new Intent(MyInviteActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        launchActivity(intent);
                        EventTracker.onEvent(MyInviteActivity.this, "my_pocket_invitelist_to_rule");
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showShareDialog(ShareInfo info){
        // The popup is built once, from the ShareInfo of the first call, and later calls reuse
        // that instance without passing it the new info.
        if (shareDialog == null) {
            shareDialog = new ShareBoardPopup(this, null, null, info, 15, shareSource);
        }
        // Showing is skipped when the popup is already visible or the activity is finishing, so no
        // window is attached to a closing activity.
        if(!shareDialog.isShowing() && !MyInviteActivity.this.isFinishing()) {
            shareDialog.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        // The listener is replaced on every call, and both callbacks read inviteData when tapped;
        // this method is only reached once inviteData is non-null.
        shareDialog.setOnShareActionListener(new ShareBoardPopup.OnShareActionListener() {
            @Override
            public void onQrCodeClick() {
                shareDialog.dismiss();
                QrCodeDialog qrCodeDialog = new QrCodeDialog(MyInviteActivity.this,inviteData.getShareUrl());
                qrCodeDialog.show();
            }

            @Override
            public void onInviteClick() {
                // A blank low_invitation link makes the tap do nothing, and the popup stays open
                // here, unlike the QR code branch, which dismisses it first.
                String url = inviteData.getLow_invitation();
                if (!StringUtil.isBlank(url)) {
                    Intent intent = new Intent(MyInviteActivity.this,WebViewActivity.class);
                    intent.putExtra("url",url);
                    launchActivity(intent);
                }
            }
        });
    }

}

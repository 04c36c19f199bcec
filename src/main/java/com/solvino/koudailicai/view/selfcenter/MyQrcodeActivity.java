/*
 * Shows the user's QR code. onCreate resolves the QR endpoint, builds the loading and error views,
 * shows loading and sends a GET. infoListener switches to content as soon as a response arrives.
 * It then loads qrcode_url into the NetworkImageView on code 0, opens the session-expired dialog
 * on -2, and falls back to the error layout for other codes or missing keys. The reload button
 * repeats the loading-and-request pair, and failures reach showNoNetwork or showErrReq through
 * httpErrorListener.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码页面
 */
public class MyQrcodeActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface
{
    /**
     * 二维码图片
     */
    private NetworkImageView qrcodeImage;
    private RelativeLayout contentLayout;
    /**
     * 二维码url
     */
    private String qrcodeUrl;
    /**
     * 加载View
     */
    private LinearLayout loadingView;
    /**
     * 异常布局
     */
    private RelativeLayout errorNetLayout;
    /**
     * 重新加载按钮
     */
    private TextView reloadButton;
    /**
     * 父布局载入页面
     */
    private LinearLayout otherContainer;
    /**
     * 网络状态字
     */
    private TextView netWorkText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        // The URL is resolved before initViews because initViews ends by sending the request.
        loadQrcodeUrl();
        initViews();
        initTitleBar();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Uses the config entry when the interface list is loaded, otherwise or if empty a fixed
     * fallback, so qrcodeUrl is never empty afterwards.
     */
    private void loadQrcodeUrl()
    {
        if (getAppConfig().isInterfaceListLoaded())
        {
            qrcodeUrl = getAppConfig().getInterfaceUrl(113);
        }
        if (StringUtil.isEmpty(qrcodeUrl))
            qrcodeUrl = "https://deposit.app.example/activity/user-qrcode";
    }

    /**
     * 初始化View
     */
    private void initViews()
    {
        contentLayout = (RelativeLayout) findViewById(R.id.allView);
        qrcodeImage = (NetworkImageView) findViewById(R.id.img_qrcode);

        loadingView = (LinearLayout) getLayoutInflater().inflate(R.layout.loading_view, null);
        otherContainer = (LinearLayout) findViewById(R.id.other_container);
        // The loading view lives inside otherContainer, so the layout toggles below show it by
        // making that container visible.
        otherContainer.addView(loadingView);

        errorNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        reloadButton = (TextView) findViewById(R.id.networkload);
        netWorkText = (TextView) findViewById(R.id.networktext);

        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoading();
                requestQrcode();
            }
        });

        showLoading();
        requestQrcode();
    }

    /**
     * 请求二维码图片
     */
    private void requestQrcode()
    {
        // Registering this activity first lets shared error handling call showErrReq or
        // showNoNetwork for this request.
        httpErrorListener.setErrInterface(this);
        sendGetRequest(qrcodeUrl, infoListener);
    }

    /**
     * 消息监听器事件
     */
    private Response.Listener<JSONObject> infoListener = new Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response)
        {
            try
            {
                // Content is shown before the code is checked; on an error code showErrReq then
                // replaces it with the error layout.
                showContent();
                if (response.getInt("code") == 0)
                {
                    String imageUrl = response.getString("qrcode_url");// 图片url
                    // A missing username key throws JSONException and leads to the error layout,
                    // even though the value is not displayed.
                    response.getString("username");// 用户名
                    ImageLoader imageLoader = RequestManager.getImageLoader();
                    qrcodeImage.setImageUrl(imageUrl, imageLoader);// 加载二维码
                }
                else if (response.getInt("code") == -2)
                    sessionExpiredDialog = DialogUtils.showSessionExpiredDialog(MyQrcodeActivity.this);
                else
                    showErrReq();

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                showErrReq();
            }
        }

    };

    /**
     * 初始化头部导航条
     */
    private void initTitleBar()
    {
        // 显示标题栏
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("我的二维码");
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
    }

    /**
     * 展示页面错误布局
     *
     * @param isServer
     */
    private void showErrorLayout(boolean isServer)
    {
        otherContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorNetLayout.setVisibility(View.VISIBLE);
        // true means a server-side failure ("网络出错") and false means no connection ("网络未连接").
        netWorkText.setText(isServer ? "网络出错" : "网络未连接");
    }

    /**
     * 展示内容信息
     */
    private void showContent()
    {
        contentLayout.setVisibility(View.VISIBLE);
        errorNetLayout.setVisibility(View.GONE);
        otherContainer.setVisibility(View.GONE);
    }

    /**
     * 展示页面载入信息
     */
    private void showLoading()
    {
        otherContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorNetLayout.setVisibility(View.GONE);
    }

    /**
     * 展示服务器错误
     */
    @Override
    public void showErrReq()
    {
        showErrorLayout(true);
    }

    /**
     * 展示网络错误
     */
    @Override
    public void showNoNetwork()
    {
        showErrorLayout(false);
    }

}

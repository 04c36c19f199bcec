/*
 * Base activity that builds a set of status views once in onCreate: loading, no data, no message,
 * and network error. showStatus swaps one of these into a container the caller supplies. Tapping
 * the network-error retry button or the no-data view calls retryLoad, which each subclass
 * implements to start loading again. The views exist only after this onCreate has run, so
 * showStatus needs super.onCreate to have been called first.
 */
package com.solvino.koudailicai.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;

/**
 * 控件封装类
 */
public abstract class NetActivity extends BaseActivity {
    /**
     * 页面加载状态
     */
    public enum NetActivityStatus {
        /**
         * 空状态
         */
        STATUS_EMPTY,
        /**
         * 加载中
         */
        STATUS_LOADING,
        /**
         * 暂无数据
         */
        STATUS_NO_DATA,
        /**
         * 暂无消息
         */
        STATUS_NO_MESSAGE,
        /**
         * 无网络连接
         */
        STATUS_NO_NETWORK,
        /**
         * Uses the same error view as STATUS_NO_NETWORK, with different text.
         */
        STATUS_ERR_NETWORK,
        /**
         * 完成或不需要显示特定视图
         */
        STATUS_OK
    }

    private LinearLayout loadingView;
    private View networkDisabledView;
    /**
     * networkErrorView backs both network states, and retryButton and networkErrorText are looked
     * up inside it.
     */
    private RelativeLayout networkErrorView;
    private RelativeLayout noDataView;
    private LinearLayout noMessageView;
    private TextView retryButton;
    private TextView networkErrorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusViews();
    }

    /**
     * 初始化状态控件
     */
    private void initStatusViews() {
        // Each view is inflated once with a null parent, giving one detached instance that
        // showStatus attaches later.
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // 带说明文字的加载组件
        loadingView = (LinearLayout) layoutInflater.inflate(
                R.layout.loading_view, null);
        networkErrorView = (RelativeLayout) layoutInflater.inflate(
                R.layout.network_disabled, null);
        // 重试按钮
        retryButton = (TextView) networkErrorView.findViewById(R.id.networkload);
        // 重试监听事件
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        networkErrorText = (TextView) networkErrorView
                .findViewById(R.id.networktext);
        noDataView = (RelativeLayout) layoutInflater.inflate(R.layout.no_data,
                null);
        // 还没有信息组件
        noMessageView = (LinearLayout) layoutInflater.inflate(
                R.layout.message_none, null);
        // 重试监听事件
        noDataView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * 显示状态控件
     * 
     * @param statusView
     *            父容器
     * @param status
     *            状态
     */
    protected void showStatus(ViewGroup statusView, NetActivityStatus status) {
        // Each call makes the container visible and empties it, so it holds at most one status
        // view; STATUS_EMPTY and STATUS_OK then hide it again. Each status view is a single shared
        // instance, so it can sit in only one parent at a time.
        statusView.setVisibility(View.VISIBLE);
        statusView.removeAllViews();
        switch (status) {
        case STATUS_EMPTY:
            statusView.setVisibility(View.GONE);
            break;
        case STATUS_LOADING:
            statusView.addView(loadingView);
            break;
        case STATUS_NO_DATA:
            statusView.addView(noDataView);
            break;
        case STATUS_NO_MESSAGE:
            statusView.addView(noMessageView);
            break;
        case STATUS_NO_NETWORK:
            statusView.addView(networkErrorView);
            networkErrorText.setText("网络未连接");
            break;
        case STATUS_ERR_NETWORK:
            statusView.addView(networkErrorView);
            networkErrorText.setText("网络出错");
            break;
        case STATUS_OK:
            statusView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * 重新加载
     */
    protected abstract void retryLoad();

}

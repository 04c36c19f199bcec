/*
 * Fragment base that mirrors NetActivity's status views with a smaller set of states. onCreateView
 * keeps the inflater and container and builds the loading, no-network and no-data views. The retry
 * button and the no-data view call the subclass's reload. showStatus empties the given container
 * and adds the view for the requested state.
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
import com.solvino.koudailicai.view.fragment.BaseFragment;

public abstract class NetFragment extends BaseFragment {

    public enum NetFragmentStatus {

        /**
         * 空状态
         */
        STATUS_EMPTY,
        /**
         * 加载中
         */
        STATUS_LOADING,
        /**
         * 无数据
         */
        STATUS_NO_DATA,
        /**
         * 无网络
         */
        STATUS_NO_NETWORK,
        /**
         * 加载成功
         */
        STATUS_OK
    }

    private LayoutInflater inflater;
    private ViewGroup container;
    private LinearLayout loadingView;
    private RelativeLayout noDataView;
    private TextView retryButton;
    private TextView networkErrorText;
    private RelativeLayout networkDisabledView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.inflater = inflater;
        this.container = container;

        // The status views are rebuilt on every onCreateView, so a recreated fragment view gets
        // fresh instances.
        initStatusViews();
        return view;
    }

    /**
     * 初始化状态控件
     */
    private void initStatusViews() {

        // Inflating against the container with attachToRoot false gives each view the container's
        // layout params without adding it; showStatus attaches it later.
        loadingView = (LinearLayout) inflater.inflate(R.layout.loading_view, container, false);

        networkDisabledView = (RelativeLayout) inflater.inflate(R.layout.network_disabled, container, false);
        retryButton = (TextView) networkDisabledView.findViewById(R.id.networkload);
        // Retrying in the fragment means calling reload. The no-data view does the same.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        networkErrorText = (TextView) networkDisabledView.findViewById(R.id.networktext);

        noDataView = (RelativeLayout) inflater.inflate(R.layout.no_data, container, false);
        noDataView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reload();
            }
        });
    }

    protected void showStatus(ViewGroup container, NetFragmentStatus status) {
        // The container's visibility is left unchanged here. STATUS_EMPTY and STATUS_OK fall to
        // default and leave the container empty, and STATUS_NO_NETWORK keeps whatever text the
        // layout gives networkErrorText.
        container.removeAllViews();
        switch (status) {
            case STATUS_NO_DATA:
                container.addView(noDataView);
                break;
            case STATUS_LOADING:
                container.addView(loadingView);
                break;
            case STATUS_NO_NETWORK:
                container.addView(networkDisabledView);
                break;
            default:
                break;
        }
    }

    /**
     * 从新加载
     */
    protected abstract void reload();
}

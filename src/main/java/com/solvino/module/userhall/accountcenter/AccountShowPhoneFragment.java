/*
 * Shows the user's stored phone number with a server message, and lets a "next" button open the
 * password-entry step when the server allows it. onCreate resolves the request URL from the global
 * config or a built-in default. onCreateView builds the view once, binds views, wires listeners
 * and sends a GET to that URL. A parsed response fills the message and enables or disables the
 * next button. A failed request or an unparsed body shows the error layout, whose reload button
 * repeats the same request. The back arrow posts a Placeholder event on EventBus, and the hosting
 * activity turns that into its back handling.
 */
package com.solvino.module.userhall.accountcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.request.DefaultRequest;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.ReformatsTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.AppUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.auxiliary.event.Placeholder;
import com.solvino.module.userhall.accountcenter.bean.ShowPhoneResponseBean;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import de.greenrobot.event.EventBus;

/**
 * The inflated view is cached in rootView and returned again on later onCreateView calls, so the
 * network request in onCreateView runs only once per fragment instance.
 */
public class AccountShowPhoneFragment extends BaseFragment {
    /**
     * Tag the container activity gives this fragment when it adds it to fragment_content.
     */
    public static final String TAG_SHOW_PHONE = "tag_showphone";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private TextView phoneText;
    private ReformatsTextView contentText;
    private TextView nextButton;
    /**
     * Captured in onCreate; used for the loading dialog and for the fragment transaction started
     * by the next button.
     */
    private FragmentActivity activity;
    private TitleView titleView;
    /**
     * Holds a non-empty URL once initScreenSize has run, because any empty config value is
     * replaced by the literal default.
     */
    private String showPhoneUrl;
    private View rootView;


    /**
     * Error overlay views: networkText shows the failure code and reloadButton re-sends the
     * request.
     */
    private TextView networkText;
    private TextView reloadButton;
    private RelativeLayout errorNetLayout;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AccountShowPhoneFragment.
     */
    public static AccountShowPhoneFragment newInstance(String param1, String param2) {
        AccountShowPhoneFragment fragment = new AccountShowPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments stored this way are restored by the framework when the fragment is recreated,
        // and onCreate reads them back under the same keys.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        activity = getActivity();
        // Runs before onCreateView, so loadPhoneInfo always has a URL to request.
        initScreenSize();
    }

    // reads the request URL from the global config, falling back to a default
    private void initScreenSize() {
        if (KDLCApplication.instance.isConfigReady()) {
            showPhoneUrl = KDLCApplication.instance.getGlobalConfigValue(297);
        }
        if (StringUtil.isEmpty(showPhoneUrl)) {
            showPhoneUrl = "https://deposit.example/user/change-phone-pre";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a cached rootView is detached from its old container
        // before being returned; otherwise adding it again would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_account_show_phone, container, false);
            findViews();
            initListeners();
            loadPhoneInfo();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initListeners() {
        titleView.setTitle("");
        titleView.setLeftTextButton("");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives this event in onEventMainThread and runs the same back
                // logic as the hardware back key.
                EventBus.getDefault().post(new Placeholder());
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountImportPswFragment accountImportPswFragment = new AccountImportPswFragment();
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // Enter, exit, pop-enter and pop-exit animations, in that order.
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2,
                        R.anim.scale_in_from_left, R.anim.out_from_right);
                fragmentTransaction.replace(R.id.fragment_content, accountImportPswFragment);
                // This back-stack name must match the one the container activity pops inclusively
                // on back, which removes this entry and everything above it.
                fragmentTransaction.addToBackStack("accountimportpswfragment");
                fragmentTransaction.commit();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoneInfo();
            }
        });
    }

    private void findViews() {
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        contentText = (ReformatsTextView) rootView.findViewById(R.id.tv_content);
        nextButton = (TextView) rootView.findViewById(R.id.button_next);
        titleView = (TitleView) rootView.findViewById(R.id.showphone_title);

        networkText = (TextView) rootView.findViewById(R.id.networktext);
        reloadButton = (TextView) rootView.findViewById(R.id.networkload);
        errorNetLayout = (RelativeLayout) rootView.findViewById(R.id.errNetLayout);
    }

    private void loadPhoneInfo() {
        // Every callback branch below dismisses this loading dialog.
        ScreenUtil.showLoading(activity,"");

        DefaultRequest defaultRequest = new DefaultRequest();
        getRequestQueue().get(showPhoneUrl, defaultRequest, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                ScreenUtil.dismissLoading();
                ShowPhoneResponseBean bean = new ShowPhoneResponseBean();
                // The empty bean only supplies the target class. When fromJson returns null, the
                // else branch shows the error layout with empty text.
                bean = JsonUtil.fromJson(response, bean.getClass());
                if (bean != null) {
                    showPhoneInfo(bean);
                    // Passing true hides the error overlay; see setErrorVisible.
                    setErrorVisible(true);
                } else {
                    setErrorVisible(false);
                    networkText.setText("");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ScreenUtil.dismissLoading();
                // The numeric HTTP error code is shown as text; for example, code 404 displays
                // "404".
                networkText.setText(error.getCode() + "");
                setErrorVisible(false);
            }
        });
    }


    /**
     * true sets the overlay GONE, false makes it VISIBLE and removes any click listener on the
     * overlay itself, so retrying goes only through reloadButton.
     */
    public void setErrorVisible(boolean visible) {
        if (visible) {
            errorNetLayout.setVisibility(View.GONE);
        } else {
            errorNetLayout.setVisibility(View.VISIBLE);
            errorNetLayout.setOnClickListener(null);
        }
    }

    public void showPhoneInfo(ShowPhoneResponseBean bean) {
        if (bean != null) {
            // Each field changes the UI only when non-empty. A missing msg keeps the layout's
            // text, and a missing is_click leaves the button in its current enabled state.
            if (!StringUtil.isEmpty(bean.getMsg()))
                contentText.setText(bean.getMsg());
            if (!StringUtil.isEmpty(bean.getIs_click())) {
                // Only "1" enables the button; any other non-empty value such as "0" disables it.
                if (bean.getIs_click().equals("1")) {
                    //可点击
                    nextButton.setEnabled(true);
                } else {
                    //不可点击
                    nextButton.setEnabled(false);
                }
            }
            // The number comes from the stored "username" preference, not from the response, and
            // is formatted by AppUtil.formatPhone before display.
            String username = KDLCApplication.instance.getPreferences().getPreference("username");
            phoneText.setText("我的手机号：" + AppUtil.formatPhone(username));

        }
    }

}

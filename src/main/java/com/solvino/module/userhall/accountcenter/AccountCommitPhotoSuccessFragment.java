/*
 * Shows a confirmation screen after photos are submitted. onCreate keeps the hosting activity,
 * onCreateView inflates the layout once and sets up the title, and the next button finishes the
 * activity.
 */
package com.solvino.module.userhall.accountcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.fragment.BaseFragment;

/**
 * 简单的说明图片上传成功情况展示
 *
 */
public class AccountCommitPhotoSuccessFragment extends BaseFragment{
	public static final String TAG = "accountcommitphotosuccess";
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	
	private String param1;
	private String param2;
	
	private FragmentActivity activity;
	
	private TitleView titleView;
	private TextView nextButton;
	
	/**
	 * Stores both strings in the arguments bundle so the framework can restore them when it
	 * recreates the fragment; onCreate reads them back.
	 */
	public static AccountCommitPhotoSuccessFragment newInstance(String param1, String param2) {
		AccountCommitPhotoSuccessFragment fragment = new AccountCommitPhotoSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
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
        
        // Kept so the next button's listener can finish the activity, because getActivity()
        // returns null once the fragment is detached.
        activity = getActivity();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is cached in contentView and reused on later calls. A reused view is
		// first removed from its old parent, since Android throws if a view that already has a
		// parent is added to another.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_account_commit_photo_success, container, false);
			initScreenSize();
	        setupViews();
	        initData();
		} else {
			View parent = (View) contentView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(contentView);
			}
		}
		return contentView;
	}
	
	private void initScreenSize() {
		titleView = (TitleView) contentView.findViewById(R.id.showphone_title);
		nextButton = (TextView) contentView.findViewById(R.id.button_next);
	}
	
	private void setupViews() {
		titleView.setTitle("提交成功");
        
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing the activity closes the whole flow at once instead of popping only
				// this fragment from the back stack.
				activity.finish();
			}
		});
	}
	
	private void initData() {
		
	}
}

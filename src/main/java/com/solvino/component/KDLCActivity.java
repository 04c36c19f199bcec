/*
 * Base activity that supplies the shared HTTP client and, on destroy, passes the subclass's data
 * key to that client's setTag.
 */
package com.solvino.component;

import app.http.callback.HttpManager;

import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.sdk.component.BaseActivity;

public abstract class KDLCActivity extends BaseActivity{
	protected TitleView titleView;
	/**
	 * Returning null skips the setTag call in onDestroy.
	 */
	public abstract Object getDataKey();
	public static HttpManager getAppService(){
		return KDLCApplication.getApiClient();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Both the key and the client must be non-null before setTag is called.
		if(getDataKey() !=null){
			if(getAppService()!=null){
				getAppService().setTag(getDataKey());
			}
		}
	}
}

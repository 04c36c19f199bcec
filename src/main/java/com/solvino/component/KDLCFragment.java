/*
 * Fragment base that gives subclasses static access to the application's shared HTTP client.
 */
package com.solvino.component;

import app.http.callback.HttpManager;

import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;

public class KDLCFragment extends BaseFragment {
	
	public static HttpManager getAppService(){
		return KDLCApplication.getApiClient();
	}
}

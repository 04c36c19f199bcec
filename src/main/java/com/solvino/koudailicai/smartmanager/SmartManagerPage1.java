/*
 * Shows the intro screen of the questionnaire and, on creation, fetches the question list from a
 * configured or default address. Each question in the JSON reply becomes a FundQuestionInfo with
 * its selection, answer and score lists, appended to questions. Tapping submit passes that list as
 * an extra to SmartManagerPage2 and closes this screen, so page 2 gets only what has been parsed
 * by then. Going back either just closes the screen or opens MainActivity first, depending on the
 * guide flag, login state and FingerprintChecker.verify.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.FundQuestionInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.main.MainActivity;
import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartManagerPage1 extends BaseActivity {
	private TextView helloView;
	private TextView submitView;
	private ImageView portraitView;
	private TitleView titleView;

	private String url;
	/**
	 * Filled by questionListener as the reply arrives; it starts empty, so an early submit sends
	 * an empty list.
	 */
	private List<FundQuestionInfo> questions = new ArrayList<FundQuestionInfo>();
	/**
	 * Reassigned for each parsed question so that each FundQuestionInfo gets its own lists; after
	 * parsing, these fields hold only the last question's lists.
	 */
	private List<String> selections;
	private List<String> answers;
	private List<String> scores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_manager_page1);
		bindViews();
		loadQuestions();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.transparent_true, true, null, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With the guide flag set, back just closes the screen. Otherwise a logged-in user for
		// whom FingerprintChecker.verify returns true also just closes it, and every other case
		// opens MainActivity before finishing.
		if (AppConstants.isGuideShown) {
			finish();
		} else {
			if (KDLCApplication.instance.isLoggedIn()) {
				if (FingerprintChecker.verify(this, "3")) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void loadQuestions() {
		if (getConfig().isReady()) {
			// Config key 224 supplies the question address only once the config is ready.
			url = getConfig().getValue(224);
		}
		// Falls back to the built-in address when the config is not ready or gave an empty value.
		if (StringUtil.isEmpty(url)) {
			url = "https://service.example/fortune-manager/get-question";
		}
		// Appends the app version and source=1; the result screen calls the same address with
		// source=2.
		url += "?configVersion=" + DeviceInfo.getAppVersionName()
				+ "&source=1";
		requestJson(url, questionListener);
	}

	private void bindViews() {
		helloView = (TextView) findViewById(R.id.tvSMPage1Hello);
		submitView = (TextView) findViewById(R.id.tvSMPage1Submit);
		portraitView = (ImageView) findViewById(R.id.ivSmmPortrait);
		titleView = (TitleView) findViewById(R.id.question_titleView);
		titleView.setTitleBackColor(Color.TRANSPARENT);
		titleView.setRightImageBound(StringUtil.dpToPx(this, 14.0F),
				StringUtil.dpToPx(this, 22.0F));
		// Only logged-in users get the back button in the title bar.
		if (KDLCApplication.instance.isLoggedIn()) {
			titleView.setLeftImageButton(R.drawable.back);
			titleView.setLeftTextButton("返回");
			titleView.showLeftButton(backListener);
		}
		submitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartManagerPage1.this,
						SmartManagerPage2.class);
				// The list travels as a Serializable extra, so its elements must be serializable
				// too.
				intent.putExtra("data", (Serializable) questions);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so back from page 2 does not
				// return here.
				finish();
			}
		});
	}

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Repeats the login and fingerprint branching of onBackPressed, without the guide flag check.
	 */
	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (KDLCApplication.instance.isLoggedIn()) {
				if (FingerprintChecker.verify(SmartManagerPage1.this, "3")) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(SmartManagerPage1.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(SmartManagerPage1.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	private Response.Listener<JSONObject> questionListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			parseResponse(response);
		}

		public void parseResponse(JSONObject response) {
			try {
				// Only code 0 carries data.content; any other code shows the server message as a
				// toast and adds no questions.
				if (response.getInt("code") == 0) {
					JSONArray array = response.getJSONObject("data").getJSONArray(
							"content");
					// title is optional, but a missing selection, answer or score array throws
					// JSONException, which ends the loop while keeping the questions already
					// added.
					for (int i = 0; i < array.length(); i++) {
						FundQuestionInfo fundQuestionInfo = new FundQuestionInfo();
						JSONObject json = array.getJSONObject(i);
						fundQuestionInfo.setTitle(json.optString("title"));
						selections = new ArrayList<String>();
						for (int j = 0; j < json.getJSONArray("selection")
								.length(); j++) {
							selections
									.add(json.getJSONArray("selection")
											.getString(j));
						}
						answers = new ArrayList<String>();
						for (int j = 0; j < json.getJSONArray("answer").length(); j++) {
							answers.add(json.getJSONArray("answer").getString(j));
						}
						scores = new ArrayList<String>();
						for (int j = 0; j < json.getJSONArray("score").length(); j++) {
							scores.add(json.getJSONArray("score").getString(j));
						}
						fundQuestionInfo.setListAnswer(answers);
						fundQuestionInfo.setListScore(scores);
						fundQuestionInfo.setListSelection(selections);
						questions.add(fundQuestionInfo);
					}
				} else {
					DialogUtils.showShortToast(context,
							response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
}

/*
 * Shows the member-level explanation laid out in activity_level_explain inside the
 * ScrollViewActivity base; parseDomain builds nothing from the JSON and returns null.
 */
package com.solvino.module.userhall.member;

import android.os.Bundle;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BaseDomain;
import com.solvino.koudailicai.view.ScrollViewActivity;

import org.json.JSONObject;

public class LevelExplainActivity extends ScrollViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_explain);

	}

	@Override
	protected BaseDomain parseDomain(JSONObject jsonObject) {
		return null;
	}
}

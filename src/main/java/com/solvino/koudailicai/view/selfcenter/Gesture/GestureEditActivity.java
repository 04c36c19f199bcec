/*
 * Sets a gesture pattern in two passes on a nine-dot grid. pathListener takes the first pattern
 * with enough dots as the candidate. A second pattern that matches it is saved under "gesture",
 * and the screen finishes with RESULT_OK; one that differs clears the candidate and starts over.
 * restart returns to the first pass and hides the reset link.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * 设置手势密码: 同一图案画两次, 两次一致后存入 "gesture"(开启手势解锁)
 */
public class GestureEditActivity extends BaseActivity {

	/** 图案至少连接的点数 */
	private static final int MIN_DOTS = 4;

	private TextView tipText;
	private TextView resetText;
	private NinePointLayout ninePointLayout;
	/** 第一次画的图案; null 表示还在第一步 */
	private String firstPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		titleView = (TitleView) findViewById(R.id.gesture_title);
		titleView.setTitle("设置手势密码");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(exitListener);
		tipText = (TextView) findViewById(R.id.tv_gesture_tip);
		resetText = (TextView) findViewById(R.id.tv_gesture_reset);
		resetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restart("请绘制解锁图案");
			}
		});
		// No saved pattern is passed, so the matched flag is never used here. The comparison is
		// made against firstPath instead.
		ninePointLayout = new NinePointLayout(this, true, null, pathListener);
		ninePointLayout.setParentView((RelativeLayout) findViewById(R.id.rl_gesture_container));
		restart("请绘制解锁图案");
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void restart(String tip) {
		firstPath = null;
		tipText.setTextColor(Color.DKGRAY);
		tipText.setText(tip);
		resetText.setVisibility(View.INVISIBLE);
	}

	private PathView.PathListener pathListener = new PathView.PathListener() {
		@Override
		public void onPathDone(String path, boolean matched) {
			// Each dot adds one digit to the path, so its length is the dot count. For example,
			// "147" has 3 dots and is rejected, and the current pass, first or second, stays as it
			// was.
			if (path.length() < MIN_DOTS) {
				ninePointLayout.updatePath(GestureState.STATE_ERROR);
				tipText.setTextColor(Color.RED);
				tipText.setText("至少连接" + MIN_DOTS + "个点，请重新绘制");
			} else if (firstPath == null) {
				firstPath = path;
				// STATE_NORMAL clears the drawn pattern, so the second pass starts on an empty
				// grid.
				ninePointLayout.updatePath(GestureState.STATE_NORMAL);
				tipText.setText("请再次绘制解锁图案");
				resetText.setVisibility(View.VISIBLE);
			} else if (firstPath.equals(path)) {
				ninePointLayout.updatePath(GestureState.STATE_SUCCESS);
				// The path string itself, such as "14789", is what GestureVerifyActivity later
				// compares against.
				KDLCApplication.instance.setPreference("gesture", path);
				DialogUtils.showShortToast(context, "手势密码设置成功");
				setResult(RESULT_OK);
				finish();
			} else {
				ninePointLayout.updatePath(GestureState.STATE_ERROR);
				restart("与上次绘制不一致，请重新绘制");
				// Set after restart, which resets the tip to dark grey.
				tipText.setTextColor(Color.RED);
			}
		}
	};
}

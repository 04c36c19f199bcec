/*
 * Builds the rows of an animated expandable task list. Each group row shows a category title with
 * an arrow that reflects expansion, and each child row shows a task with its reward text, an
 * optional limit badge, up to four bonus entries and a status button. Clicking the button does one
 * of three things: it routes a scheme URI, it sends a claim request to the growth-value endpoint,
 * or it runs the task's stored action. A claim shows a loading dialog kept in the shared dialog
 * field, and the success and error listeners cancel it. After a successful claim the adapter sends
 * message 0 to the caller's Handler. Both endpoint addresses are resolved once, in the
 * constructor.
 */
package com.solvino.koudailicai.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.TaskHallContentInfo;
import com.solvino.koudailicai.domain.TaskHallTitleInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.AnimatedExpandableListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.userhall.member.RealNameRewardPopup;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the same list object the caller passed in, so group and child positions always index into
 * the caller's current data.
 */
public class TaskHallAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private List<TaskHallTitleInfo> items;
	/**
	 * Receives message 0 after a successful claim from either success listener, as a signal that
	 * the task data can be reloaded.
	 */
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Holds whichever dialog was shown last: the loading dialog while a claim is in flight, then
	 * the result dialog. A second claim started before the first returns replaces this reference.
	 */
	private AlertDialog dialog;
	private Context context;
	/**
	 * Claim endpoint and level-intro page address, both filled by parseUrl.
	 */
	private String getGrowthValueUrl;
	private String levelIntroUrl;
	/**
	 * 10 dp converted to pixels once, then used as the divider's left and right inset on every
	 * child row except the last one in a group.
	 */
	private int marginSize;
	private RealNameRewardPopup giftContentPopupWindow;
	/**
	 * Holds the pop value of the last special-mission claim (1, 2, 3 or 12), so specialMissionListener
	 * can choose the event label and follow-up screen. It stays 0 until such a claim is sent, and
	 * a later click overwrites it before an earlier response arrives.
	 */
	private int jumpFlag=0;

	/**
	 * Claim clicks cast this context to BaseActivity to send requests. The addresses are resolved
	 * here, so config that becomes ready later does not reach this instance.
	 */
	public TaskHallAdapter(Context context, List<TaskHallTitleInfo> items, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.handler = handler;
		marginSize= StringUtil.dip2px(context,10.0F);
		parseUrl();
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getChildItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Child count is the size of the group's child list, which the child-view methods index
		// into with the same positions.
		return items.get(groupPosition).getChildItems().size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentHolder holder;
		final TaskHallTitleInfo info = items.get(groupPosition);
		// Inflates the row and caches its view lookups only for a fresh row. Recycled rows reuse
		// the ParentHolder stored in the tag.
		if (convertView == null) {
			holder = new ParentHolder();
			convertView = inflater.inflate(R.layout.task_hall_parant_item, parent, false);
			holder.ivGIArrow = (ImageView) convertView.findViewById(R.id.ivGIArrow);
			holder.tvGITitle = (TextView) convertView.findViewById(R.id.tvGITitle);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		// The arrow is set on every bind because a recycled row may still carry the other state.
		if (isExpanded) {
			holder.ivGIArrow.setImageResource(R.drawable.sc_arrowdown);
		} else {
			holder.ivGIArrow.setImageResource(R.drawable.sc_arrowright);
		}
		holder.tvGITitle.setText(info.getTitle());
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		final TaskHallContentInfo item = items.get(groupPosition).getChildItems().get(childPosition);

		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.task_hall_child_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.tvAddIntegral = (TextView) convertView.findViewById(R.id.tvAddIntegral);
			holder.viewBottomLine = convertView.findViewById(R.id.viewBottomLine);

			holder.missionTyj = (RelativeLayout) convertView.findViewById(R.id.missionTyj);

			holder.rlMissionClockView = (RelativeLayout) convertView.findViewById(R.id.rlMissionClockView);
			holder.missonclockview = (TextView) convertView.findViewById(R.id.missonclockview);

			holder.productName1 = (TextView) convertView.findViewById(R.id.productName1);
			holder.productName2 = (TextView) convertView.findViewById(R.id.productName2);
			holder.productName3 = (TextView) convertView.findViewById(R.id.productName3);
			holder.productName4 = (TextView) convertView.findViewById(R.id.productName4);

			holder.rlClockView1 = (RelativeLayout) convertView.findViewById(R.id.rlClockView1);
			holder.rlClockView2 = (RelativeLayout) convertView.findViewById(R.id.rlClockView2);
			holder.rlClockView3 = (RelativeLayout) convertView.findViewById(R.id.rlClockView3);
			holder.rlClockView4 = (RelativeLayout) convertView.findViewById(R.id.rlClockView4);

			holder.clockview1 = (TextView) convertView.findViewById(R.id.clockview1);
			holder.clockview2 = (TextView) convertView.findViewById(R.id.clockview2);
			holder.clockview3 = (TextView) convertView.findViewById(R.id.clockview3);
			holder.clockview4 = (TextView) convertView.findViewById(R.id.clockview4);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The divider spans the full width under the last child of a group and is inset by
		// marginSize under the others. The params are reset on every bind because rows are
		// recycled.
		LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) holder.viewBottomLine.getLayoutParams();
		if(isLastChild){
			layoutParams.leftMargin=0;
			layoutParams.rightMargin=0;
		}else{
			layoutParams.leftMargin=marginSize;
			layoutParams.rightMargin=marginSize;
		}
		holder.viewBottomLine.setLayoutParams(layoutParams);
		holder.title.setText(item.getName());
		holder.tvAddIntegral.setText(item.getAdd_integral());
		// An empty is_limit hides the limit badge and grays the reward text. Any non-empty value
		// becomes the badge text and turns the reward text #ffb400.
		if(StringUtil.isEmpty(item.getIs_limit())){
			holder.rlMissionClockView.setVisibility(View.GONE);
			holder.tvAddIntegral.setTextColor(Color.parseColor("#999999"));
		}else{
			holder.rlMissionClockView.setVisibility(View.VISIBLE);
			holder.missonclockview.setText(item.getIs_limit());
			holder.tvAddIntegral.setTextColor(Color.parseColor("#ffb400"));
		}

		// The bonus block is hidden first so that a recycled row does not keep an earlier task's
		// bonuses when this task has none.
		holder.missionTyj.setVisibility(View.GONE);
		if (item.getBonusInfo().size() > 0) {
			holder.missionTyj.setVisibility(View.VISIBLE);
			// All four names and clock boxes start hidden, and each bonus then reveals only what
			// its status calls for.
			holder.productName1.setVisibility(View.GONE);
			holder.productName2.setVisibility(View.GONE);
			holder.productName3.setVisibility(View.GONE);
			holder.productName4.setVisibility(View.GONE);

			holder.rlClockView1.setVisibility(View.GONE);
			holder.rlClockView2.setVisibility(View.GONE);
			holder.rlClockView3.setVisibility(View.GONE);
			holder.rlClockView4.setVisibility(View.GONE);

			// Bonus status 1 shows the name plus its clock box with the description. Status 2
			// shows only the name. Any other status leaves both hidden, although the name text is
			// still set. The name is highlighted when its status is 1 or the task has a limit.
			// Slots 2 to 4 below repeat these rules for indexes 1 to 3.
			if (item.getBonusInfo().size() >= 1) {
				holder.productName1.setText(item.getBonusInfo().get(0).getBouns_name());
				if (item.getBonusInfo().get(0).getBouns_status() == 1) {
					holder.productName1.setVisibility(View.VISIBLE);
					holder.rlClockView1.setVisibility(View.VISIBLE);
					holder.clockview1.setText(item.getBonusInfo().get(0).getBouns_desc());
				} else {
					if (item.getBonusInfo().get(0).getBouns_status() == 2) {
						holder.productName1.setVisibility(View.VISIBLE);
					}
				}
				if (item.getBonusInfo().get(0).getBouns_status() == 1 || !StringUtil.isEmpty(item.getIs_limit())) {
					holder.productName1.setTextColor(Color.parseColor("#ffb400"));
				} else {
					holder.productName1.setTextColor(Color.parseColor("#999999"));
				}
			}
			if (item.getBonusInfo().size() >= 2) {
				holder.productName2.setText(item.getBonusInfo().get(1).getBouns_name());
				if (item.getBonusInfo().get(1).getBouns_status() == 1) {
					holder.productName2.setVisibility(View.VISIBLE);
					holder.rlClockView2.setVisibility(View.VISIBLE);
					holder.clockview2.setText(item.getBonusInfo().get(1).getBouns_desc());
				} else {
					if (item.getBonusInfo().get(1).getBouns_status() == 2) {
						holder.productName2.setVisibility(View.VISIBLE);
					}
				}
				if (item.getBonusInfo().get(1).getBouns_status() == 1 || !StringUtil.isEmpty(item.getIs_limit())) {
					holder.productName2.setTextColor(Color.parseColor("#ffb400"));
				} else {
					holder.productName2.setTextColor(Color.parseColor("#999999"));
				}
			}
			if (item.getBonusInfo().size() >= 3) {
				holder.productName3.setText(item.getBonusInfo().get(2).getBouns_name());
				if (item.getBonusInfo().get(2).getBouns_status() == 1) {
					holder.productName3.setVisibility(View.VISIBLE);
					holder.rlClockView3.setVisibility(View.VISIBLE);
					holder.clockview3.setText(item.getBonusInfo().get(2).getBouns_desc());
				} else {
					if (item.getBonusInfo().get(2).getBouns_status() == 2) {
						holder.productName3.setVisibility(View.VISIBLE);
					}
				}
				if (item.getBonusInfo().get(2).getBouns_status() == 1 || !StringUtil.isEmpty(item.getIs_limit())) {
					holder.productName3.setTextColor(Color.parseColor("#ffb400"));
				} else {
					holder.productName3.setTextColor(Color.parseColor("#999999"));
				}
			}

			// This is the fourth and last slot, so a fifth or later bonus has no view and is never
			// shown.
			if (item.getBonusInfo().size() >= 4) {
				holder.productName4.setText(item.getBonusInfo().get(3).getBouns_name());
				if (item.getBonusInfo().get(3).getBouns_status() == 1) {
					holder.productName4.setVisibility(View.VISIBLE);
					holder.rlClockView4.setVisibility(View.VISIBLE);
					holder.clockview4.setText(item.getBonusInfo().get(3).getBouns_desc());
				} else {
					if (item.getBonusInfo().get(3).getBouns_status() == 2) {
						holder.productName4.setVisibility(View.VISIBLE);
					}
				}
				if (item.getBonusInfo().get(3).getBouns_status() == 1 || !StringUtil.isEmpty(item.getIs_limit())) {
					holder.productName4.setTextColor(Color.parseColor("#ffb400"));
				} else {
					holder.productName4.setTextColor(Color.parseColor("#999999"));
				}
			}
		}

		// Only statuses 1, 2 and 3 change the button. Statuses 1 and 3 install a fresh click
		// listener on every bind, replacing the one left by a recycled row.
		holder.status.setText(item.getComplete_name());
		if ("1".equals(item.getComplete_status())) {
			holder.status.setEnabled(true);
			// Green for a plain claim, red when the task has a limit.
			if (StringUtil.isEmpty(item.getIs_limit())) {
				holder.status.setBackgroundResource(R.drawable.global_greenclick_selector);
			} else {
				holder.status.setBackgroundResource(R.drawable.global_redclick_selector);
			}
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty skip_info takes priority. It is appended as the query of a
					// schemekdlc URI and routed, and no claim request is sent.
					if(!StringUtil.isEmpty(item.getSkip_info())){
						SchemeRouter.handleUri(Uri.parse("schemekdlc://?" + item.getSkip_info()), context);
					}else {
						// Pop 0 claims by task id and uses errListener. Pops 1, 2, 3 and 12 send
						// special_mission with the same number and also use errListener. Any
						// other pop value does nothing on click.
						if(item.getPop()==0){
							// The loading dialog is shown before sending so that
							// getGrowthValueListener or errListener can cancel it.
							dialog = DialogUtils.showDefaultLoadingDialog(context);
							HttpParams params = new HttpParams();
							params.add("id", item.getId());
							((BaseActivity) context).sendRequest(getGrowthValueUrl, params, getGrowthValueListener, errListener);
						}else if (item.getPop()==1){
							HttpParams params = new HttpParams();
							// jumpFlag is set before sending because specialMissionListener reads
							// it when the response arrives.
							jumpFlag=1;
							dialog = DialogUtils.showDefaultLoadingDialog(context);
							params.add("special_mission","1");
							((BaseActivity) context).sendRequest(getGrowthValueUrl, params, specialMissionListener, errListener);
						}else if (item.getPop()==2){
							HttpParams params = new HttpParams();
							jumpFlag=2;
							dialog = DialogUtils.showDefaultLoadingDialog(context);
							params.add("special_mission","2");
							((BaseActivity) context).sendRequest(getGrowthValueUrl, params, specialMissionListener, errListener);
						}else if (item.getPop()==3){
							HttpParams params = new HttpParams();
							jumpFlag=3;
							dialog = DialogUtils.showDefaultLoadingDialog(context);
							params.add("special_mission","3");
							((BaseActivity) context).sendRequest(getGrowthValueUrl, params, specialMissionListener, errListener);
						}else if (item.getPop()==12){
							HttpParams params = new HttpParams();
							jumpFlag=12;
							dialog = DialogUtils.showDefaultLoadingDialog(context);
							params.add("special_mission","12");
							((BaseActivity) context).sendRequest(getGrowthValueUrl, params, specialMissionListener, errListener);
						}
					}
				}
			});
		} else if ("2".equals(item.getComplete_status())) {//已完成
			// Completed tasks get a disabled button. Any listener left from a recycled row stays
			// attached, but a disabled view does not deliver clicks.
			holder.status.setEnabled(false);
			holder.status.setBackgroundResource(R.drawable.diag_unpressed_btn_back);
		} else if ("3".equals(item.getComplete_status())) {//去完成
			holder.status.setEnabled(true);
			if (StringUtil.isEmpty(item.getIs_limit())) {
				holder.status.setBackgroundResource(R.drawable.global_orangeclick_selector);
			} else {
				holder.status.setBackgroundResource(R.drawable.global_redclick_selector);
			}
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event is logged first, whichever branch follows.
					EventTracker.onEvent(context,"Level_List_To_Undone_Task");
					if(!StringUtil.isEmpty(item.getSkip_info())){
						SchemeRouter.handleUri(Uri.parse("schemekdlc://?" + item.getSkip_info()), context);
					}else {
						// Without skip_info, the task's action and params are handed to
						// StringUtil.handleAction, which decides where to go.
						StringUtil.handleAction(context, item.getAction(), item.getParams());
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Handles the pop-0 claim. Code 0 shows a success dialog and sends message 0 so the owner can
	 * refresh, while any other code shows the server's message. In both cases the result dialog
	 * replaces the loading dialog in the shared field.
	 */
	private Response.Listener<JSONObject> getGrowthValueListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json) {
			dialog.cancel();
			try {
				// A missing or non-integer code throws JSONException, which is only printed. In
				// that case the loading dialog is already gone and no result dialog appears.
				int code = json.getInt("code");
				if (code == 0) {
					dialog = DialogUtils.showSimpleDialog(context, "领取成长值成功！");
					handler.sendEmptyMessage(0);
				} else {
					dialog = DialogUtils.showSimpleDialog(context, json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared by every claim request. It cancels the current dialog if there is one, then shows one
	 * toast for NoConnectionError and a different toast for any other Volley error.
	 */
	private Response.ErrorListener errListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(final VolleyError error) {
			if (dialog != null) {
				dialog.cancel();
			}
			if (NoConnectionError.class.isInstance(error)) {
				DialogUtils.showShortToast(context, "网络未连接，请检查网络设置后再试");
			} else {
				DialogUtils.showShortToast(context, "网络出错，请稍后再试");
			}
		}
	};

	/**
	 * Config values are read only when the application reports its config ready. Whenever
	 * StringUtil.isEmpty reports a field empty, whether the config was ready or not, the field
	 * falls back to the built-in address, so neither field stays empty.
	 */
	private void parseUrl() {
		if (KDLCApplication.instance.isConfigReady()) {
			getGrowthValueUrl = KDLCApplication.instance.getGlobalConfigValue(123);
			levelIntroUrl = KDLCApplication.instance.getGlobalConfigValue(135);
		}
		if (StringUtil.isEmpty(this.getGrowthValueUrl)) {
			this.getGrowthValueUrl = "https://deposit.platform.example/user-level/get-mission-integral";
		}
		if (StringUtil.isEmpty(this.levelIntroUrl)) {
			this.levelIntroUrl = "https://deposit.platform.example/user-level/intro";
		}
	}

	/**
	 * Handles special-mission claims. On code 0 it closes the gift popup if it is showing, logs a
	 * reward event labelled by jumpFlag, and then reads rrb.is_jump. If rrb or is_jump is missing,
	 * the exception is only printed, after the event was already logged and before any refresh.
	 */
	private Response.Listener<JSONObject> specialMissionListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject object) {
			dialog.cancel();
			try {
				int code = object.getInt("code");
				if (code == 0) {

					if(giftContentPopupWindow!=null&&giftContentPopupWindow.isShowing()){
						giftContentPopupWindow.dismiss();
					}
					if (jumpFlag==1) {
						EventTracker.onEvent(context, "Member_Get_Reward","注册");
					}
					else if (jumpFlag==2) {
						EventTracker.onEvent(context, "Member_Get_Reward","实名");
					}
					else if (jumpFlag==3) {
						EventTracker.onEvent(context, "Member_Get_Reward","绑卡");
					}
					else if (jumpFlag==12) {
						EventTracker.onEvent(context, "Member_Get_Reward","首投");
					}
					JSONObject rrb = object.getJSONObject("rrb");
					int is_jump = rrb.getInt("is_jump");

					// The refresh message and any follow-up screen happen only when the context is
					// an Activity. With is_jump 1, pop 1 opens ConfirmIdentityActivity, pop 2
					// opens AddBankCardActivity and pop 12 opens levelIntroUrl in WebViewActivity.
					// Pop 3 opens nothing.
					if(context instanceof Activity) {
						handler.sendEmptyMessage(0);
						if (jumpFlag == 1) {
							if (is_jump == 1) {
								EventTracker.onEvent(context, "Member_Get_Reward_To_Certifcation");
								Intent intent = new Intent(context, ConfirmIdentityActivity.class);
								context.startActivity(intent);
							}
						} else if (jumpFlag == 2) {
							if (is_jump == 1) {
								EventTracker.onEvent(context, "Member_Get_Reward_To_Bind_Card");
								Intent intent = new Intent(context, AddBankCardActivity.class);
								context.startActivity(intent);
							}
						} else if (jumpFlag == 3) {
						}else if (jumpFlag == 12) {
							if (is_jump == 1) {
								Intent intent= new Intent(context,WebViewActivity.class);
								intent.putExtra("title","会员等级说明");
								intent.putExtra("url", levelIntroUrl);
								context.startActivity(intent);
							}
						}
					}
				} else {
					// A non-zero code shows the server message. optString returns a default
					// instead of throwing when message is missing.
					DialogUtils.showMessageDialog((Activity)(BaseActivity)context, object.optString("message"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Cached view lookups for a group row, stored in the row's tag.
	 */
	private class ParentHolder {
		private ImageView ivGIArrow;
		private TextView tvGITitle;
	}

	/**
	 * Cached view lookups for a child row. The four numbered name, clock-box and clock-text views
	 * are the fixed slots for bonus entries 0 to 3.
	 */
	private class ChildHolder {
		private View viewBottomLine;
		private TextView title;
		private TextView status;
		private TextView tvAddIntegral;

		private RelativeLayout rlMissionClockView;
		private TextView missonclockview;

		private RelativeLayout missionTyj;

		private TextView productName1;
		private TextView productName2;
		private TextView productName3;
		private TextView productName4;

		private RelativeLayout rlClockView1;
		private RelativeLayout rlClockView2;
		private RelativeLayout rlClockView3;
		private RelativeLayout rlClockView4;

		private TextView clockview1;
		private TextView clockview2;
		private TextView clockview3;
		private TextView clockview4;
	}


}

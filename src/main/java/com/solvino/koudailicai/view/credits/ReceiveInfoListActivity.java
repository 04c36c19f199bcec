/*
 * Shows the user's delivery addresses fetched from the server and lets them pick one, add one, or
 * edit and delete one through a swipe menu. onCreate resolves the three request URLs, then builds
 * the title bar, views and listeners; initViews ends by calling loadData, which after 200 ms sends
 * a list request and a default-address request. The receivers list is shared with the adapter and
 * is rewritten by the list and delete responses, each followed by notifyDataSetChanged.
 * selectedNid marks the caller's current address: deleting it sets addressChanged, which
 * finishWithResult reports, while editing it returns the updated address with RESULT_OK.
 */
package com.solvino.koudailicai.view.credits;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.ReceiverInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.swipemenulistview.SwipeMenu;
import com.solvino.koudailicai.lib.ui.swipemenulistview.SwipeMenuLayout;
import com.solvino.koudailicai.lib.ui.swipemenulistview.SwipeMenuListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.credits.adapter.ReceiverInfoAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReceiveInfoListActivity extends BaseActivity implements
		BaseHttpErrorListener.HttpErrorInterface {
	/**
	 * Key of the boolean extra sent back on exit when the caller's current address was deleted
	 * here.
	 */
	public static final String RECEIVER_INFO_CHANGED_EXTRAS = "receiver_info_changed_extras";
	/**
	 * Both request codes are handled the same way in onActivityResult: on RESULT_OK the list is
	 * reloaded.
	 */
	public static final int REQUEST_CODE_EDIT = 100;
	public static final int REQUEST_CODE_ADD = 101;

	private TitleView titleView;
	private SwipeMenuListView listView;
	private View paddingView;// 需要显示List时的顶部填充
	private LinearLayout otherContainer; // 需要显示居中的控件时的容器
	private RelativeLayout errorLayout;
	private TextView loadingText;
	private TextView errorText;
	private TextView emptyText; // 显示 空数据

	/**
	 * 收货地址列表数据
	 */
	private List<ReceiverInfo> receivers = new ArrayList<ReceiverInfo>();

	/**
	 * 收货信息列表的Adapter
	 */
	private ReceiverInfoAdapter adapter;

	/**
	 * 传入的收货信息 receiver_info_extras：
	 * 如果选中的收货信息nid不等，则用户未完成更换，界面返回不传值
	 * 如果选中的收货信息nid相等，则用户已完成更换，界面返回传值当前收货信息，实时刷新收货地址
	 */
	private ReceiverInfo selectedReceiver;
	/**
	 * Nid of the address the caller passed in, or "nullselect" when none was passed, so the later
	 * equals calls always have a non-null receiver.
	 */
	private String selectedNid;

	/**
	 * 地址列表url
	 */
	private String listUrl;
	/**
	 * 默认地址url
	 */
	private String addressUrl;
	/**
	 * 删除地址的url
	 */
	private String deleteUrl;

	/**
	 * 删除地址时被选中的下标
	 */
	private int selectedPosition;
	/**
	 * 地址信息是否有修改这是个标志
	 */
	private boolean addressChanged = false;

	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receive_info_list);

		// Runs before initViews because initViews ends in loadData, whose delayed requests read
		// these URLs.
		initUrls();

		initTitleBar();
		initViews();
		initListeners();
		// 设置状态栏颜色
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * Each URL comes from the global config when it is initialized; any that is still null or
	 * empty falls back to its fixed default.
	 */
	private void initUrls() {
		if (getGlobalConfig().isInitialized()) {
			listUrl = getGlobalConfig().getUrl(197);
			addressUrl = getGlobalConfig().getUrl(195);
			deleteUrl = getGlobalConfig().getUrl(200);
		}
		listUrl = StringUtil.isEmpty(listUrl) ? "https://deposit.lender.example/intergration/user-address-list"
				: listUrl;
		addressUrl = StringUtil.isEmpty(addressUrl) ? "https://deposit.lender.example/intergration/user-address"
				: addressUrl;
		deleteUrl = StringUtil.isEmpty(deleteUrl) ? "https://deposit.lender.example/intergration/user-address-del"
				: deleteUrl;
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title_get_more);
		titleView.setTitle("选择地址");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setRightTextButton("新增");
		titleView.showRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加收货信息
				Intent intent = new Intent(ReceiveInfoListActivity.this,
						ReceiveInfoAddActivity.class);
				intent.putExtra("AddOrChangeType", 0);
				// Still null only if the default-address response has not arrived or returned a
				// nonzero code, so a template is built from the stored realname and username
				// preferences.
				if (selectedReceiver == null) {
					selectedReceiver = new ReceiverInfo("",
							KDLCApplication.instance.getPreferences()
									.getPreference("realname"),
							KDLCApplication.instance.getPreferences()
									.getPreference("username"), "");
				}
				// Serves as the prefill for the new entry, not as an existing address.
				intent.putExtra("receiver_info_extras", selectedReceiver);
				startActivityForResult(intent, REQUEST_CODE_ADD);
			}
		});
	}

	private void initViews() {
		selectedReceiver = getIntent().getParcelableExtra(
				"receiver_info_extras");
		if (selectedReceiver != null) {
			selectedNid = selectedReceiver.getNid();
			// Cleared after its nid is taken, so from here on the field only holds the name and
			// phone template set by the default-address request.
			selectedReceiver = null;
		} else {
			// 无默认地址时
			selectedNid = "nullselect";
		}
		paddingView = findViewById(R.id.paddingView);
		listView = (SwipeMenuListView) findViewById(R.id.lvReceiveInfoList);
		// The adapter shares the receivers list itself, so each change to it must be followed by
		// notifyDataSetChanged.
		adapter = new ReceiverInfoAdapter(this,
				R.layout.activity_credits_receive_info_item, receivers,
				selectedNid);
		listView.setAdapter(adapter);
		otherContainer = (LinearLayout) findViewById(R.id.other_container);

		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		loadingText = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		emptyText = (TextView) findViewById(R.id.tvNoData);

		// create menu
		SwipeMenuListView.SwipeMenuCreator creator = new SwipeMenuListView.SwipeMenuCreator() {
			// Adds exactly two items, modify then delete, and onMenuItemClick switches on that
			// order: index 0 edits and 1 deletes.
			@Override
			public void create(SwipeMenu menu) {
				// 修改
				SwipeMenu.SwipeMenuItem modifyItem = new SwipeMenu.SwipeMenuItem(
						ReceiveInfoListActivity.this);
				modifyItem.setBackground(new ColorDrawable(Color.rgb(
						0xfe, 0xac, 0x56)));
				modifyItem.setWidth(StringUtil.dpToPx(
						ReceiveInfoListActivity.this, 60));
				modifyItem.setTitle("修改");
				modifyItem.setTitleSize(14);
				modifyItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(modifyItem);
				// 删除
				SwipeMenu.SwipeMenuItem deleteItem = new SwipeMenu.SwipeMenuItem(
						ReceiveInfoListActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf0, 0x32,
						0x32)));
				deleteItem.setWidth(StringUtil.dpToPx(
						ReceiveInfoListActivity.this, 60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		loadingText = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		// Tapping the loading text inside the error layout retries the whole load.
		loadingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		loadData();
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row returns that address to the caller with RESULT_OK and closes the
				// list at once.
				Intent data = new Intent();
				data.putExtra("receiver_info_extras",
						receivers.get(position));
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(SwipeMenuLayout swipeMenuLayout, int position,
					SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// 修改
					Intent intent = null;
					intent = new Intent(ReceiveInfoListActivity.this,
							ReceiveInfoAddActivity.class);
					// Type 1 opens the add screen in edit mode with the row prefilled, unlike type
					// 0 used by the title's add button.
					intent.putExtra("AddOrChangeType", 1);
					intent.putExtra("receiver_info_extras",
							receivers.get(position));
					startActivityForResult(intent, REQUEST_CODE_EDIT);
					break;
				case 1:
					// 删除
					selectedPosition = position;
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadingDialog = DialogUtils
									.showLoadingDialog(
											ReceiveInfoListActivity.this,
											"正在提交...");
							// Timeout message fires after 35000 ms unless the success or error
							// handler removes it first.
							timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 35000);
							// The nid goes in as a query parameter; for a nid of 12 the request is
							// deleteUrl + "?nid=12".
							sendRequest(deleteUrl
									+ "?nid="
									+ receivers.get(selectedPosition)
											.getNid(),
									deleteListener, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											if (loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											timeoutHandler.removeMessages(timeoutMessage);
											DialogUtils.showShortToast(
													context,
													"删除失败，请稍后重试！");
										}
									});
						}
					});
					break;
				}
			}
		});
		// Returning true consumes the long press, so it opens the swipe menu without also firing
		// the item click.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				((SwipeMenuLayout) view).smoothOpenMenu();
				return true;
			}

		});

	}

	/**
	 * Chooses between the list and the empty text from the current size, and always hides both the
	 * loading container and the error layout.
	 */
	private void updateEmptyState() {
		if (receivers.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			paddingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			paddingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		otherContainer.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows only the loading container before the requests go out; network and server failures
	 * come back through showNoNetwork and showErrReq because this activity registers as the error
	 * interface.
	 */
	private void loadData() {
		paddingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		otherContainer.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		httpErrorListener.setErrInterface(this);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 请求列表
				sendRequest(listUrl, listListener);
				// 请求默认地址，只用来获取其name、phone用于替补默认地址
				sendRequest(addressUrl, defaultInfoListener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						selectedReceiver = new ReceiverInfo(
								"",
								KDLCApplication.instance.getPreferences()
										.getPreference("realname"),
								KDLCApplication.instance.getPreferences()
										.getPreference("username"), "");
					}
				});

			}
		}, 200);
	}

	/**
	 * The flag picks the message: true shows a network error, false shows that there is no
	 * connection.
	 */
	private void showError(boolean isServerError) {
		paddingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		otherContainer.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(isServerError ? "网络出错" : "网络未连接");
	}

	@Override
	public void showNoNetwork() {
		showError(false);
	}

	@Override
	public void showErrReq() {
		showError(true);
	}

	/**
	 * 回调监听
	 */
	private Response.Listener<JSONObject> listListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleListResponse(response);
		}

		// Code 0 replaces the whole list. A nonzero code shows the server message and keeps the
		// old rows, and a parse failure switches to the server-error view. When the new list is
		// empty the adapter is not notified, but updateEmptyState hides the list anyway.
		public void handleListResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					receivers.clear();
					List<ReceiverInfo> receiveInfoList = (List<ReceiverInfo>) JsonUtil.fromJson(
							response.getString("user_address"),
							new TypeToken<List<ReceiverInfo>>() {
							}.getType());
					receivers.addAll(receiveInfoList);
					if (receivers.size() > 0)
						adapter.notifyDataSetChanged();
					updateEmptyState();
				} else {
					DialogUtils.showShortToast(context,
							response.optString("message"));
					updateEmptyState();
				}
			} catch (Exception e) {
				showErrReq();
			}
		}

	};
	private Response.Listener<JSONObject> defaultInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleDefaultInfo(response);
		}

		// A nonzero code leaves any earlier template in place. Only an exception falls back to the
		// stored preferences.
		public void handleDefaultInfo(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					selectedReceiver = new ReceiverInfo("",
							response.optString("name"),
							response.optString("phone"), "");
				}
			} catch (Exception e) {
				selectedReceiver = new ReceiverInfo("",
						KDLCApplication.instance.getPreferences()
								.getPreference("realname"),
						KDLCApplication.instance.getPreferences()
								.getPreference("username"), "");
			}
		}

	};
	private Response.Listener<JSONObject> deleteListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleDeleteResponse(response);
		}

		// Dialog and timeout are cleared first whatever the outcome. On success, deleting the
		// caller's current address sets addressChanged so that leaving reports it, and removing
		// the last row switches to the empty text.
		public void handleDeleteResponse(JSONObject rsp) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			timeoutHandler.removeMessages(timeoutMessage);
			try {
				if (rsp.getInt("code") == 0) {
					if (selectedNid.equals(receivers.get(selectedPosition)
							.getNid())) {
						addressChanged = true;
					}
					receivers.remove(selectedPosition);
					adapter.notifyDataSetChanged();
					if (receivers.size() == 0) {
						emptyText.setVisibility(View.VISIBLE);
						paddingView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
				} else {
					DialogUtils.showShortToast(context,
							rsp.optString("message"));
				}
			} catch (Exception e) {
				showErrReq();
			}
		}
	};

	/**
	 * With no deletion of the current address no result is set here, so a RESULT_OK set earlier by
	 * onActivityResult is what the caller receives.
	 */
	private void finishWithResult() {
		if (addressChanged) {
			Intent data = new Intent();
			data.putExtra(RECEIVER_INFO_CHANGED_EXTRAS, addressChanged);
			// RESULT_CANCELED is paired with the flag, so the caller learns that its address is
			// gone without receiving a new one.
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful add or edit the list is reloaded; if the returned address has the
		// caller's nid, it becomes the result delivered when this screen closes.
		if (requestCode == REQUEST_CODE_EDIT || requestCode == REQUEST_CODE_ADD) {
			if (resultCode == Activity.RESULT_OK) {
				loadData();
				if (data != null) {
					ReceiverInfo changedReceiver = data
							.getParcelableExtra("receiver_info_extras");
					if (selectedNid.equals(changedReceiver.getNid())) {
						Intent intent = new Intent();
						intent.putExtra("receiver_info_extras",
								changedReceiver);
						setResult(RESULT_OK, intent);
					}
				}
			} else {

				// Add and edit results that are not RESULT_OK go to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}

/*
 * Lets the user create a new delivery address or edit an existing one, using three linked wheel
 * pickers for province, city and district plus text fields for name, phone and street. On creation
 * the bundled city.json asset is parsed into a province name array and two maps, province to
 * cities and city to districts, which each wheel update reads to rebuild the wheel below it. The
 * fields province, city and district are updated on each wheel change and are what the save
 * request sends, while the address text field only mirrors them once the picker is confirmed.
 * Saving validates input, shows a loading dialog with a 35-second timeout message, posts to the
 * add or edit URL, and on success returns to the address list.
 */
package com.solvino.module.userhall.accountcenter.useraddress;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EmojiInputFilter;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.accountcenter.useraddress.parser.AddressJsonParser;
import com.solvino.module.userhall.accountcenter.useraddress.bean.CityModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.DistrictModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.ProvinceModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.UserAddressListBean;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;
import com.galvovo.widget.WheelView;
import com.galvovo.widget.adapter.WheelAdapter;
import com.galvovo.widget.OnWheelChangedListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressAddActivity extends BaseActivity {
	private CheckBox defaultCheckBox;
	/**
	 * Built during field initialisation by the factory method further down; its handler reads the
	 * dialog field, which submitAddress sets before the request is sent.
	 */
	private Response.Listener<JSONObject> saveResponseListener = saveResponseListener();

	private TitleView titleView;

	private LinearLayout userNameLayout;
	private LinearLayout userNumberLayout;
	private LinearLayout userAddressLayout;
	private LinearLayout userDetailAddressLayout;
	private LinearLayout defaultAddressLayout;

	private EditText nameInput;
	private EditText numberInput;
	private EditText addressInput;
	private EditText detailInput;

	private TextView saveButton;
	private TextView selectAddressView;
	private RelativeLayout selectAddressLayout;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	protected String[] provinceNames;
	private String[] cityNames;
	private String[] districtNames;
	protected String province;
	protected String city;
	/**
	 * Maps each province name to its city names; filled by parseAddressData and read whenever the
	 * city wheel is rebuilt. Keys are plain names, so a repeated name keeps only the entry put
	 * last.
	 */
	protected Map<String, String[]> provinceCities = new HashMap<String, String[]>();
	/**
	 * Keyed by city name alone, so a city name that appears under two provinces keeps the
	 * districts of whichever was parsed last.
	 */
	protected Map<String, String[]> cityDistricts = new HashMap<String, String[]>();
	protected Map<String, String> districtCityMap = new HashMap<String, String>();
	protected String district = "";
	protected String districtCity = "";

	private String addressId;
	private String addressee;
	private String phone;
	private String region;
	private String street;
	private String addressTitle;

	private String addUrl;
	private String editUrl;

	/**
	 * Starts false, so onCreate calls fillEditData, which then reads the real value from the
	 * intent extra "isAddAddress", defaulting to true.
	 */
	private boolean isAddAddress;

	private AddressJsonParser addressRepository;

	/**
	 * The order matters: views must be bound before initWheels uses the wheels, and the maps must
	 * be filled by initWheels before fillEditData looks up the saved region in them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_user_address);
		initUrls();
		bindViews();
		initWheels();
		initTitle();
		bindListeners();
		if (!isAddAddress) {
			fillEditData();
		}
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * Parses the asset once, fills the province wheel, then cascades so the city and district
	 * wheels show the entries of the first province.
	 */
	private void initWheels() {
		addressRepository = new AddressJsonParser();

		String address = readCityJson();
		provinceNames = parseAddressData(address);//获取json里面的地址
		provinceWheel.setViewAdapter(new WheelAdapter<String>(this, provinceNames));// 设置省
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// onProvinceChanged already ends by calling onCityChanged, so this rebuilds the district
		// wheel again for the same city.
		onProvinceChanged();
		onCityChanged();
	}

	/**
	 * Both endpoints come from the application's global config, and fall back to built-in defaults
	 * when a config value is empty.
	 */
	private void initUrls() {
		addUrl = KDLCApplication.instance.getGlobalConfigValue(292);
		editUrl = KDLCApplication.instance.getGlobalConfigValue(294);
		if (StringUtil.isEmpty(addUrl)) {
			addUrl = "https://deposit.example/user-address/add";
		}
		if (StringUtil.isEmpty(editUrl)) {
			editUrl = "https://deposit.example/user-address/edit";
		}
	}

	/**
	 * Acts only when the intent carries a UserAddressListBean under "userInfoDatas" and
	 * isAddAddress is false: it keeps addressId for the edit request, fills the text fields and
	 * moves the wheels to the saved region.
	 */
	private void fillEditData() {
		Intent intent=getIntent();
		UserAddressListBean infoDatas = (UserAddressListBean) intent.getSerializableExtra("userInfoDatas");
		isAddAddress = intent.getBooleanExtra("isAddAddress", true);
		if (infoDatas != null && !isAddAddress) {
			addressId=infoDatas.getId();
			nameInput.setText(infoDatas.getAddressee());
			numberInput.setText(infoDatas.getPhone());
			// Joined with single spaces, the same format selectAddressListener writes when the
			// picker is confirmed.
			String addressDetail = infoDatas.getProvince() + " "
					+ infoDatas.getCity() + " " + infoDatas.getArea();
			addressInput.setText(addressDetail);
			setAddressFromBean(infoDatas);
			detailInput.setText(infoDatas.getStreet());
			// The server's is_default flag is the string "1" for default; any other value,
			// including null, leaves the box unchecked.
			if ("1".equals(infoDatas.getIs_default())) {
				defaultCheckBox.setChecked(true);
			} else {
				defaultCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * Re-parses city.json, rebuilding the maps, and looks up the saved province, city and area by
	 * exact name. A level that is not found falls back to index 0 for itself and every level below
	 * it, so a known province with an unknown city gives (p, 0, 0).
	 */
	private void setAddressFromBean(UserAddressListBean infoDatas) {
		String provinceS = infoDatas.getProvince();
		String cityS = infoDatas.getCity();
		String districtS = infoDatas.getArea();
		String address = readCityJson();
		// This local array shadows the field; parseAddressData also replaces the field with a new
		// array of the same names, so selectPosition's lookups into the field use matching
		// indices.
		String[] provinceNames = parseAddressData(address);//获取json里面的地址
		provinceWheel.setViewAdapter(new WheelAdapter<String>(this, provinceNames));// 设置省
		int provinceIndex = indexOfItem(provinceNames, provinceS);
		String[] cities = provinceCities.get(provinceS);
		int cityIndex = indexOfItem(cities, cityS);
		String[] districts = cityDistricts.get(cityS);
		int districtIndex = indexOfItem(districts, districtS);
		if (provinceIndex == -1) {
			provinceIndex = 0;
			cityIndex = 0;
			districtIndex = 0;
		} else if (cityIndex == -1) {
			cityIndex = 0;
			districtIndex = 0;
		} else if (districtIndex == -1) {
			districtIndex = 0;
		}
		selectPosition(provinceIndex, cityIndex, districtIndex);
	}

	/**
	 * Mirrors the onProvinceChanged and onCityChanged cascade, but uses the given indices instead
	 * of the wheels' current items.
	 */
	private void selectPosition(int provinceIndex, int cityIndex, int districtIndex) {
		provinceWheel.setCurrentItem(provinceIndex);
		province = provinceNames[provinceIndex];

		String[] cities = provinceCities.get(province);
		// A province with no city list gets a single blank row so the wheel still has one item.
		if (cities == null) {
			cities = new String[] {""};
		}
		cityWheel.setViewAdapter(new WheelAdapter<String>(this, cities));// 设置城市
		cityWheel.setCurrentItem(cityIndex);

		selectCity(cityIndex, districtIndex);
	}

	private void selectCity(int cityIndex, int districtIndex) {
		city = provinceCities.get(province)[cityIndex];

		String[] districts = cityDistricts.get(city);
		if (districts == null) {
			districts = new String[] {""};
		}
		districtWheel.setViewAdapter(new WheelAdapter<String>(this, districts));
		districtWheel.setCurrentItem(districtIndex);
		selectDistrict(districtIndex);
	}

	private void selectDistrict(int districtIndex) {
		district = cityDistricts.get(city)[districtIndex];
	}

	/**
	 * Linear search with equals on itemName, so itemName must not be null; returns -1 for a null
	 * or empty array or when nothing matches.
	 */
	private int indexOfItem(String[] cities, String itemName) {
		int index = -1;
		if (cities!=null&&cities.length>0) {
			for (int i = 0; i < cities.length; i++) {
				if (itemName.equals(cities[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	private void bindViews() {

		nameInput = (EditText) findViewById(R.id.et_input_name);
		EmojiInputFilter.install(this,nameInput);
		numberInput = (EditText) findViewById(R.id.et_input_number);
		addressInput = (EditText) findViewById(R.id.et_input_address);
		detailInput = (EditText) findViewById(R.id.et_input_detial_address);
		userNameLayout = (LinearLayout) findViewById(R.id.ll_user_name);
		userNumberLayout = (LinearLayout) findViewById(R.id.ll_user_number);
		userAddressLayout = (LinearLayout) findViewById(R.id.ll_user_address);
		userDetailAddressLayout = (LinearLayout) findViewById(R.id.ll_user_detail_address);
		defaultAddressLayout = (LinearLayout) findViewById(R.id.ll_isdefault_address);
		defaultCheckBox = (CheckBox) findViewById(R.id.cb_isdefault_address);

		saveButton = (TextView) findViewById(R.id.tv_save_address);

		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		districtWheel = (WheelView) findViewById(R.id.id_district);
		selectAddressView = (TextView) findViewById(R.id.tv_select_address);
		selectAddressLayout = (RelativeLayout) findViewById(R.id.rl_selcet_address);

	}

	private void initTitle() {
		addressTitle = getIntent().getStringExtra("address_title");
		titleView = (TitleView) findViewById(R.id.title_add_user_address);
		titleView.setTitle(addressTitle);
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMyAddressList();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		// The left title button shows the back icon with text, and its click leads to the address
		// list without saving.
		titleView.setLeftTextButton("返回");
	}

	/**
	 * Both the address row and the address field itself open the picker, so a tap anywhere on that
	 * row works. All three wheels share one listener, which tells them apart by identity.
	 */
	private void bindListeners() {
		userAddressLayout.setOnClickListener(showPickerListener);
		addressInput.setOnClickListener(showPickerListener);
		defaultAddressLayout.setOnClickListener(defaultToggleListener);
		saveButton.setOnClickListener(saveListener);
		provinceWheel.addChangingListener(wheelChangeListener);
		cityWheel.addChangingListener(wheelChangeListener);
		districtWheel.addChangingListener(wheelChangeListener);
		selectAddressView.setOnClickListener(selectAddressListener);
		// swallow clicks so they don't reach the views beneath the picker
		selectAddressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Confirming hides the picker and writes the three current names separated by spaces, so
	 * picking A, B and C yields "A B C"; this text is the region that submitAddress checks is not
	 * empty.
	 */
	private OnClickListener selectAddressListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectAddressLayout.setVisibility(View.GONE);
			String province_city_district = province + " " + city + " " + district;
			addressInput.setText(province_city_district);
			Logger.debug("====userinfo", province_city_district);
		}
	};

	/**
	 * A province change rebuilds the city and district wheels, a city change rebuilds the district
	 * wheel, and a district change only updates district and looks up districtCity from
	 * districtCityMap.
	 */
	private OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == provinceWheel) {
				onProvinceChanged();
			} else if (wheel == cityWheel) {
				onCityChanged();
			} else if (wheel == districtWheel) {
				district = cityDistricts.get(city)[newValue];
				districtCity = districtCityMap.get(district);
			}
		}
	};

	/**
	 * Shows the picker overlay and hides the soft keyboard, which would otherwise stay over the
	 * wheels.
	 */
	private OnClickListener showPickerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectAddressLayout.setVisibility(View.VISIBLE);
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	};

	/**
	 * Lets a tap anywhere on the default-address row flip the checkbox.
	 */
	private OnClickListener defaultToggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (defaultCheckBox.isChecked()) {
				defaultCheckBox.setChecked(false);
			} else {
				defaultCheckBox.setChecked(true);
			}

		}
	};

	private void submitAddress() {

		// Fields are checked in the order they appear on screen, and only the first missing field
		// is reported. The phone check requires exactly 11 digits.
		addressee = nameInput.getText().toString().trim();
		phone = numberInput.getText().toString().trim();
		region = addressInput.getText().toString().trim();
		street = detailInput.getText().toString().trim();
		if (StringUtil.isEmpty(addressee)) {
			ToastUtil.show(this, "请输入姓名");
		} else if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(this, "请输入号码");
		} else if (!isValidPhone(phone)) {
			ToastUtil.show(this, "请输入11位手机号码");
		} else if (StringUtil.isEmpty(region)) {
			ToastUtil.show(this, "请选择所在区域");
		} else if (StringUtil.isEmpty(street)) {
			ToastUtil.show(this, "请填入详细地址");
		} else {
			// Sent as "1" or "0", the same form fillEditData reads back from is_default.
			String isDefault = defaultCheckBox.isChecked() ? "1" : "0";
			dialog = DialogUtils.showLoadingDialog(this, "正在保存地址中...");
			// The timeout message fires after 35 seconds unless handleResponse removes it first.
			handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000);
			errorHandler.setErrInterface(null);
			errorHandler.setDialog(dialog);
			HttpParams params = new HttpParams();
			String url = null;
			// Edit requests add address_id and go to editUrl; both kinds send the same remaining
			// fields. Province, city and area come from the wheel-backed fields, not from the
			// address text.
			if (!isAddAddress) {
				params.add("address_id", addressId);
				url = editUrl;
			} else {
				url = addUrl;
			}
			params.add("addressee", addressee);
			params.add("phone", phone);
			params.add("province", province);
			params.add("city", city);
			params.add("area", district);
			params.add("street", street);
			params.add("is_default", isDefault);
			request(url, params, saveResponseListener, errorHandler);
			Logger.info("====userinfo:", "name:" + addressee + ",  usernumber:" + phone + ",  useraddress:" + street + ", isChecked:" + defaultCheckBox.isChecked());

		}

	}

	/**
	 * Response code 0 shows the server message with a button that goes to the list, -2 shows the
	 * default loading dialog, and any other code shows the server message. A response missing
	 * "code" or "message" lands in the catch.
	 */
	private Response.Listener<JSONObject> saveResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}

			public void handleResponse(JSONObject response) {
				// The loading dialog and the pending timeout are cleared first, so neither
				// outlasts the response.
				dialog.cancel();
				handler.removeMessages(MSG_TIMEOUT);
				try {
					if (response.getInt("code") == 0) {
						dialog = DialogUtils.showOptionalDialog(UserAddressAddActivity.this, goToListListener, response.getString("message"), "确定", -1, false);
					} else if (response.getInt("code") == -2) {
						dialog = DialogUtils.showDefaultLoadingDialog(UserAddressAddActivity.this);
					} else {
						DialogUtils.showMessageDialog(UserAddressAddActivity.this, response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showShortToast(context, "");
				}
			}
		};
	}

	/**
	 * Dismisses the success dialog, opens the list and finishes this screen so Back does not
	 * return to the saved form.
	 */
	private OnClickListener goToListListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(UserAddressAddActivity.this, UserAddresListActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Same navigation as after a successful save, but without any server call.
	 */
	private void backToMyAddressList() {
		Intent intent = new Intent(UserAddressAddActivity.this, UserAddresListActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Accepts exactly eleven ASCII digits, since matches requires the whole string to fit:
	 * "12345678901" passes, while ten digits, a leading "+" or embedded spaces fail.
	 */
	public static boolean isValidPhone(String checkPhone) {
		String regularExpression = "[0-9]{11}";
		Pattern compile = Pattern.compile(regularExpression);
		Matcher match = compile.matcher(checkPhone);
		return match.matches();
	}

	private void reserved() {
	}

	/**
	 * Hides the keyboard, then validates and sends through submitAddress.
	 */
	private OnClickListener saveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			submitAddress();
		}
	};

	/**
	 * Reads the province wheel's position, rebuilds the city wheel for that province, resets it to
	 * the first city and cascades down to the districts.
	 */
	private void onProvinceChanged() {
		int pCurrent = provinceWheel.getCurrentItem();
		province = provinceNames[pCurrent];

		String[] cities = provinceCities.get(province);
		if (cities == null) {
			cities = new String[] { "" };
		}
		cityWheel.setViewAdapter(new WheelAdapter<String>(this, cities));// 设置城市
		cityWheel.setCurrentItem(0);

		onCityChanged();
	}

	/**
	 * Reads the city wheel's position, rebuilds the district wheel for that city and resets it to
	 * the first district.
	 */
	private void onCityChanged() {
		int cCurrent = cityWheel.getCurrentItem();
		city = provinceCities.get(province)[cCurrent];

		String[] districts = cityDistricts.get(city);
		if (districts == null) {
			districts = new String[] { "" };
		}
		districtWheel.setViewAdapter(new WheelAdapter<String>(this, districts));
		districtWheel.setCurrentItem(0);

		onDistrictChanged();
	}

	/**
	 * Stores the name at the district wheel's current position.
	 */
	private void onDistrictChanged() {
		int dCurrent = districtWheel.getCurrentItem();
		district = cityDistricts.get(city)[dCurrent];
	}

	/**
	 * 从Assert读取address的json文件
	 */
	protected String readCityJson() {
		// Reads the whole asset and decodes it as UTF-8; returns null if opening or reading
		// throws. The buffer is sized by available(), and each chunk read is decoded separately.
		StringBuilder sb = new StringBuilder();
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("city.json");
			int len = -1;
			byte[] buf = new byte[is.available()];
			while ((len = is.read(buf)) != -1) {
				sb.append(new String(buf, 0, len, "UTF-8"));
			}
			is.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析地址json文件，获取所有的省，市，县
	 */
	public String[] parseAddressData(String addressJson) {
		// Delegates the JSON parsing, seeds province, city and district with the first entries,
		// and fills provinceNames plus both maps. When the list is null or empty the field keeps
		// its previous value and that is returned.
		List<ProvinceModel> provinceList = addressRepository.parseProvinces(addressJson);
		if (provinceList != null && provinceList.size() > 0) {
			province = provinceList.get(0).getName();
			List<CityModel> cityList = provinceList.get(0).getCityList();
			if (cityList != null && !cityList.isEmpty()) {
				city = cityList.get(0).getName();
				List<DistrictModel> districtList = cityList.get(0).getDistrictList();
				district = districtList.get(0).getName();
			}

			provinceNames = new String[provinceList.size()];
			for (int p = 0; p < provinceList.size(); p++) {
				String _provinceName = provinceList.get(p).getName();

				provinceNames[p] = _provinceName;
				List<CityModel> cityModelList = provinceList.get(p).getCityList();
				// A new array per province and per city is needed because the maps keep the array
				// reference; reusing one array would make every key show the last contents
				// written.
				cityNames = new String[cityModelList.size()];
				for (int i = 0; i < cityModelList.size(); i++) {
					String _cityName = cityModelList.get(i).getName();
					cityNames[i] = _cityName;
					List<DistrictModel> districtModelList = cityModelList.get(i).getDistrictList();
					districtNames = new String[districtModelList.size()];
					DistrictModel _districtModels[] = new DistrictModel[districtModelList.size()];
					for (int j = 0; j < districtModelList.size(); j++) {
						// Only the district names end up in the map; the copied models in
						// _districtModels are not stored anywhere.
						DistrictModel _districtModel = new DistrictModel(districtModelList.get(j).getName());
						_districtModels[j] = _districtModel;
						districtNames[j] = _districtModel.getName();
					}
					cityDistricts.put(cityNames[i], districtNames);
				}
				provinceCities.put(provinceList.get(p).getName(), cityNames);
			}
		}
		return provinceNames;
	}

}

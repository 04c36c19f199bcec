/*
 * Turns a JSON array of provinces into a tree of ProvinceModel, CityModel and DistrictModel
 * objects. Each province has a "name" and a "city" array, and each city has a "name" and an "area"
 * array of district name strings. Parsing is all-or-nothing: any JSON error discards the partial
 * tree and returns null.
 */
package com.solvino.module.userhall.accountcenter.useraddress.parser;

import android.text.TextUtils;
import android.util.Log;

import com.solvino.module.userhall.accountcenter.useraddress.bean.CityModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.DistrictModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json地址
 * 
 */
public class AddressJsonParser {


	protected String[] names;
	protected Map<String, String[]> cityNames = new HashMap<String, String[]>();
	protected Map<String, String[]> districtNames = new HashMap<String, String[]>();
	protected String currentProvince;
	protected String currentCity;
	protected String defaultValue = "";

	/**
	 * 解析省市区
	 * @param json 需要解析的数据
	 * @return 解析失败时返回null
	 */
	public List<ProvinceModel> parseProvinces(String json) {

		List<ProvinceModel> provinceList = null;

		// Empty or null input skips parsing and returns null, the same value a failed parse
		// returns, so callers cannot tell the two apart.
		if (!TextUtils.isEmpty(json)) {
			provinceList = new ArrayList<ProvinceModel>();
			try {
				/**
				 * 第一层
				 */
				// 拿到省份
				JSONArray provinceArr = new JSONArray(json);
				if (provinceArr != null && provinceArr.length() >= 0) {
					// Example: [{"name":"P","city":[{"name":"C","area":["D1","D2"]}]}] gives one
					// province P with one city C holding the districts D1 and D2.
					for (int i = 0; i < provinceArr.length(); i++) {// 拿到了  省级别
						ProvinceModel province = new ProvinceModel();
						// 省
						JSONObject provinceOne = provinceArr.getJSONObject(i);

						// 所有市级别
						List<CityModel> provinceOneCities = new ArrayList<CityModel>();
						/**
						 * 第二层
						 */
						// 市级别
						JSONArray cityArr = provinceOne.getJSONArray("city");
						if (cityArr != null && cityArr.length() >= 0) {
							for (int j = 0; j < cityArr.length(); j++) {
								CityModel city = new CityModel();
								// 一个市
								JSONObject cityObj = cityArr.getJSONObject(j);
								//所有区域级别
								List<DistrictModel> provinceOneCitieDistrict = new ArrayList<DistrictModel>();
								/**
								 *  第三层
								 */
								JSONArray districtArr = cityObj.getJSONArray("area");
								if (districtArr != null && districtArr.length() >= 0) {
									for (int k = 0; k < districtArr.length(); k++) {
										DistrictModel district = new DistrictModel();
										// Area entries are read as plain strings, not objects;
										// getString also accepts a number and returns its text.
										district.setName(districtArr.getString(k));
										provinceOneCitieDistrict.add(district);
									}
								}

								// optString does not throw when "name" is missing, so a nameless
								// city is kept instead of failing the parse.
								city.setName(cityObj.optString("name"));
								// 市的区列表
								city.setDistrictList(provinceOneCitieDistrict);

								provinceOneCities.add(city);
							}
						}

						province.setName(provinceOne.optString("name"));
						// 省的市列表
						province.setCityList(provinceOneCities);

						provinceList.add(province);
					}
				}
				
				Log.e("====icyyy", "cccc:  " + provinceList.toString());

			} catch (JSONException e) {
				e.printStackTrace();
				// Resetting to null drops any provinces already added before the error.
				provinceList = null;
			}
		}
		return provinceList;
	}

}

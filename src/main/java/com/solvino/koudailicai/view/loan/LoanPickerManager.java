/*
 * Holds the option data for a loan picker and builds a LoanPickerPopup on each showPicker call.
 * The setters store shop, province, city and district lists. showPicker loads the list for the
 * chosen mode into the popup's picker view and installs a callback. When OK is pressed, that
 * callback turns the chosen indexes back into strings for an OnPickerSelectedListener. The popup
 * is returned without being shown.
 */
package com.solvino.koudailicai.view.loan;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solvino.koudailicai.util.DialogUtils;

import java.util.List;
import java.util.Map;

public class LoanPickerManager
{
    private List<String> shopList = null;
    private List<String> provinceList = null;
    /**
     * cityList.get(i) holds the cities of province i, and districtList.get(i).get(j) holds the
     * districts of city j in province i; the selection callback relies on all three lists lining
     * up by index.
     */
    private List<List<String>> cityList = null;
    private List<List<List<String>>> districtList = null;
    private Map<String, List<String>> regionMap = null;
    /**
     * Reassigned on every showPicker call; the two private fill methods use it, so they work only
     * after showPicker has set it.
     */
    private CharacterPickerView pickerView;

    public Map<String, List<String>> getRegionMap()
    {
        return regionMap;
    }

    public void setRegionMap(Map<String, List<String>> regionMap)
    {
        this.regionMap = regionMap;
    }

    public List<String> getShopList()
    {
        return shopList;
    }

    public void setShopList(List<String> shopList)
    {
        this.shopList = shopList;
    }

    public List<String> getProvinceList()
    {
        return provinceList;
    }

    public void setProvinceList(List<String> provinceList)
    {
        this.provinceList = provinceList;
    }

    public List<List<String>> getCityList()
    {
        return cityList;
    }

    public void setCityList(List<List<String>> cityList)
    {
        this.cityList = cityList;
    }

    public List<List<List<String>>> getDistrictList()
    {
        return districtList;
    }

    public void setDistrictList(List<List<List<String>>> districtList)
    {
        this.districtList = districtList;
    }

    /**
     * 弹出激活的picker 0普通，1地址，2车行
     */
    public LoanPickerPopup showPicker(int seledType, Activity activity, final OnPickerSelectedListener listener)
    {
        Log.i("", "----" + seledType);
        final LoanPickerPopup picker = new LoanPickerPopup(activity);
        picker.setMode(seledType);

        pickerView = picker.getPickerView();
        if (seledType == 1) //地址
        {
            showRegionPicker(activity);

            // The data is loaded now, but this callback reads the fields again when OK is pressed,
            // so replacing a list after showPicker changes what the indexes point to.
            picker.setListener(new LoanPickerPopup.OnOptionsSelectedListener()
            {
                @Override
                public void onOptionsSelected(int options1, int option2, int options3)
                {
                    // Only districtList is tested here; e.g. indexes (1, 0, 2) give province 1,
                    // its first city and that city's third district.
                    if (listener != null && districtList != null)
                    {
                        String province = provinceList.get(options1);
                        String city = cityList.get(options1).get(option2);
                        String district = districtList.get(options1).get(option2).get(options3);
                        listener.onSelected(province, city, district);
                    }
                }
            });
        }
        else if (seledType == 2) //车行
        {
            showShopPicker(activity);

            picker.setListener(new LoanPickerPopup.OnOptionsSelectedListener()
            {
                @Override
                public void onOptionsSelected(int options1, int option2, int options3)
                {
                    if (listener != null && shopList != null)
                    {
                        String shop = shopList.get(options1);
                        // Shop mode fills only the first text and passes the second and third as
                        // null.
                        listener.onSelected(shop, null, null);
                    }
                }
            });
        }
        // Runs for every mode, including ones that load no data and set no listener, and leaves
        // the popup hidden, so the caller must call show().
        picker.setCurrentPosition(0, 0, 0);
        
        return picker;
    }

    /**
     * 城市选择
     *
     * @param activity
     */
    private void showRegionPicker(final Activity activity)
    {
        if (districtList != null)
        {
            pickerView.setOptions(provinceList, cityList, districtList);
        }
        else
        {
            // With no data the popup is still built and returned, and only a short toast tells the
            // user.
            DialogUtils.showShortToast((Context) activity, "暂时没有区域数据，请稍后再试");
        }
    }

    /**
     * 车行选择
     *
     * @param activity
     */
    private void showShopPicker(final Activity activity)
    {
        if (shopList != null)
        {
            pickerView.setPicker(shopList);
        }
        else
        {
            DialogUtils.showShortToast((Context) activity, "暂时没有车行信息，请稍后再试");
        }
    }

    /**
     * Receives the chosen texts: province, city and district in address mode, or the shop name
     * followed by two nulls in shop mode.
     */
    public interface OnPickerSelectedListener
    {
        void onSelected(String tx1, String tx2, String tx3);
    }
}

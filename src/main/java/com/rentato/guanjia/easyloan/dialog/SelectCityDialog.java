/*
 * Three linked wheel pickers for province, city and district let the user pick an area from the
 * area.json asset, reporting both names and codes. The constructor parses the asset once into name
 * arrays and lookup maps. onCreate then wires the wheels, and setData fills them through the
 * updateCities → updateDists cascade. If setFirstCode supplied all three codes beforehand, setData
 * also moves each wheel to the matching name. Every wheel change refreshes the wheels below it and
 * the mCurrent* fields, which submit passes to OnCityDialogCancel.onSelected. getCompanyAddress
 * turns the first codes back into names and works without showing the dialog.
 */
package com.rentato.guanjia.easyloan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.AreaListInfo;
import com.rentato.guanjia.easyloan.model.CityInfo;
import com.rentato.guanjia.easyloan.model.DistInfo;
import com.rentato.guanjia.easyloan.model.ShengInfo;
import com.rentato.guanjia.easyloan.tools.DensityManager;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.view.WheelPicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityDialog extends AlertDialog implements View.OnClickListener, WheelPicker.OnItemSelectedListener {


    private OnCityDialogCancel onCityDialogCancel;
    private Activity ctx;

    /**
     * initData runs here on the calling thread, so the asset is read and parsed while the dialog
     * is being constructed, before show.
     */
    public SelectCityDialog(Activity context) {
        super(context, R.style.dialog_fullscreen);
        this.ctx = context;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        initData();
    }

    public SelectCityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_city);
        init();
    }

    private void init() {
        // Not cancelable, so the back key and outside taps are ignored and only the two buttons
        // close the dialog.
        setCancelable(false);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        mViewProvince = (WheelPicker) findViewById(R.id.id_province);
        mViewProvince.setCurved(true);
        mViewProvince.setItemTextColor(Color.parseColor("#cacacf"));
        mViewProvince.setSelectedItemTextColor(Color.parseColor("#47484a"));
        // The 15dp text size is converted to pixels for the current screen density.
        mViewProvince.setItemTextSize(DensityManager.dip2px(ctx, 15));
        mViewProvince.setOnItemSelectedListener(this);

        mViewCity = (WheelPicker) findViewById(R.id.id_city);
        mViewCity.setCurved(true);
        mViewCity.setItemTextColor(Color.parseColor("#cacacf"));
        mViewCity.setSelectedItemTextColor(Color.parseColor("#47484a"));
        mViewCity.setItemTextSize(DensityManager.dip2px(ctx, 15));
        mViewCity.setOnItemSelectedListener(this);

        mViewDistrict = (WheelPicker) findViewById(R.id.id_district);
        mViewDistrict.setCurved(true);
        mViewDistrict.setItemTextColor(Color.parseColor("#cacacf"));
        mViewDistrict.setSelectedItemTextColor(Color.parseColor("#47484a"));
        mViewDistrict.setItemTextSize(DensityManager.dip2px(ctx, 15));
        mViewDistrict.setOnItemSelectedListener(this);

        setData();
    }


    private void setData() {

        mViewProvince.setData(Arrays.asList(mProvinceDatas));
        mViewProvince.setSelectedItemPosition(0);
        mViewProvince.setVisibleItemCount(6);
        mViewCity.setVisibleItemCount(6);
        mViewDistrict.setVisibleItemCount(6);


        // Fills the city wheel for the province at its current position, here 0, then cascades to
        // districts, setting all six mCurrent* fields.
        updateCities();

        // Restoring runs only when all three first codes are non-empty. Each loop converts a code
        // back to a name with getMapKey and searches the cities and areas arrays as they stand at
        // this point.
        if (!TextUtils.isEmpty(mFirstProviceCode) && !TextUtils.isEmpty(mFirstCityCode) && !TextUtils.isEmpty(mFirstDistCode)) {

            for (int i = 0; i < mProvinceDatas.length; i++) {
                if (TextUtils.equals(mProvinceDatas[i], getMapKey(mProvincesNameMap, mFirstProviceCode))) {
                    mViewProvince.setSelectedItemPosition(i);
                    break;
                }
            }

            for (int i = 0; i < cities.length; i++) {
                if (TextUtils.equals(cities[i], getMapKey(mCitisNameMap, mFirstCityCode))) {
                    // These loops only move wheel positions; the mCurrent* fields change only if
                    // that triggers onItemSelected.
                    mViewCity.setSelectedItemPosition(i);
                    break;
                }
            }


            for (int i = 0; i < areas.length; i++) {
                if (TextUtils.equals(areas[i], getMapKey(mDistsNameMap, mFirstDistCode))) {
                    mViewDistrict.setSelectedItemPosition(i);
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick())
            return;
        switch (v.getId()) {
            // The listener hears cancel before the dialog closes; with no listener the button just
            // closes it.
            case R.id.tv_cancel:
                if (onCityDialogCancel != null) {
                    onCityDialogCancel.cancel();
                }

                cancel();
                break;

            case R.id.tv_submit:
                if (onCityDialogCancel != null) {
                    // Passes whatever the last cascade or district selection stored, which may
                    // include codes that are null because a lookup missed.
                    onCityDialogCancel.onSelected(mCurrentProviceCode, mCurrentProviceName, mCurrentCityCode, mCurrentCityName, mCurrentDistCode, mCurrentDistName);
                }
                cancel();
                break;
        }
    }

    /**
     * Same 1000 ms rule as the bank card dialog: rejected clicks don't move lastClickTime, and the
     * first click always passes.
     */
    public boolean isFastDoubleClick() {
        boolean isFastDoubleClick = false;
        long currentMills = Calendar.getInstance().getTimeInMillis();
        if ((currentMills - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentMills;
        } else {
            isFastDoubleClick = true;
        }
        return isFastDoubleClick;
    }

    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;


    /**
     * Without a listener, both buttons only close the dialog.
     */
    public void setOnDialogCancel(OnCityDialogCancel onCityDialogCancel) {
        this.onCityDialogCancel = onCityDialogCancel;
    }


    public interface OnCityDialogCancel {
        public void cancel();

        public void onSelected(String provinceCode, String provinceName, String cityCode, String cityName, String distCode, String distName);

    }


    private WheelPicker mViewProvince;
    private WheelPicker mViewCity;
    private WheelPicker mViewDistrict;

    /**
     * Province names in asset order; a province wheel position indexes this array directly.
     */
    private String[] mProvinceDatas;
    /**
     * The names currently shown in the city wheel; updateDists indexes it with the city wheel's
     * position.
     */
    private String[] cities;

    /**
     * The names currently shown in the district wheel, indexed by the district wheel's position.
     */
    private String[] areas;
    /**
     * 所有省、市、区的数据 (the districts keyed by their city's code)
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * District names per city, keyed by city code. The map above holds each province's city names,
     * keyed by province name rather than code.
     */
    private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * Name-to-code maps. A city's key is its province's code, "/" and its name, a district's its
     * city's code, "/" and its name, so a name found in two places keeps both codes.
     */
    private Map<String, String> mProvincesNameMap = new HashMap<>();
    private Map<String, String> mCitisNameMap = new HashMap<>();
    private Map<String, String> mDistsNameMap = new HashMap<>();

    /**
     * 当前省的名称
     */
    private String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    private String mCurrentCityName;
    /**
     * 当前区的名称
     */
    private String mCurrentDistName;

    /**
     * 当前省的编码
     */
    private String mCurrentProviceCode;
    /**
     * 当前市的编码
     */
    private String mCurrentCityCode;
    /**
     * 当前区的编码
     */
    private String mCurrentDistCode;

    /**
     * Set by setFirstCode and read by both setData and getCompanyAddress.
     */
    private String mFirstProviceCode;
    private String mFirstCityCode;
    private String mFirstDistCode;

    /**
     * initData and getCompanyAddress each hold this lock for their whole body, so a name lookup
     * can't interleave with map filling done on another thread.
     */
    private Object lock = new Object();


    /**
     * Example with province P (code 11), city C (1101) and district D (110101). mCitisNameMap gets
     * "11/C"→"1101", mDistsNameMap "1101/D"→"110101", mDistrictDatasMap "1101"→[…D…] and
     * mCitisDatasMap "P"→[…C…].
     */
    private void initData() {
        synchronized (lock) {
            String json = JsonUtil.readAssets(ctx, "area.json");
            AreaListInfo areaListInfo = JsonUtil.parseJsonToBean(json, AreaListInfo.class);
            List<ShengInfo> shengInfoList = areaListInfo.getAreaInfo();
            mProvinceDatas = new String[shengInfoList.size()];
            for (int i = 0; i < shengInfoList.size(); i++) {
                ShengInfo shengInfo = shengInfoList.get(i);
                String procinceame = shengInfo.getProcinceame();
                String provincecode = shengInfo.getProvincecode();
                mProvinceDatas[i] = procinceame;
                // Provinces are keyed by name alone, so a repeated province name keeps only the
                // later code.
                mProvincesNameMap.put(procinceame, provincecode);

                List<CityInfo> cityInfoList = shengInfo.getCityList();
                String[] cityDatas = new String[cityInfoList.size()];
                for (int j = 0; j < cityInfoList.size(); j++) {
                    CityInfo cityInfo = cityInfoList.get(j);
                    String cityname = cityInfo.getCityname();
                    String citycode = cityInfo.getCitycode();
                    cityDatas[j] = cityname;
                    mCitisNameMap.put(provincecode + "/" + cityname, citycode);

                    List<DistInfo> distList = cityInfo.getDisList();
                    String[] distNames = new String[distList.size()];
                    for (int k = 0; k < distList.size(); k++) {
                        DistInfo distInfo = distList.get(k);
                        String districtname = distInfo.getDistrictname();
                        String districtcode = distInfo.getDistrictcode();
                        distNames[k] = districtname;
                        mDistsNameMap.put(citycode + "/" + districtname, districtcode);
                    }
                    mDistrictDatasMap.put(citycode, distNames);
                }
                mCitisDatasMap.put(shengInfo.getProcinceame(), cityDatas);
            }
            lock.notify();
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The province name comes from the wheel position, and its code and city list from maps
        // keyed by that name.
        int pCurrent = mViewProvince.getCurrentItemPosition();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceCode = mProvincesNameMap.get(mCurrentProviceName);
        cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province without cities gets a one-entry placeholder, so the wheel has an item and
        // cities[pCurrent] has an element to index.
        if (cities == null || cities.length == 0) {
            cities = new String[]{""};
        }
        mViewCity.setData(Arrays.asList(cities));
        // Resetting the city wheel to 0 before updateDists makes the district list follow the
        // first city of the new province.
        mViewCity.setSelectedItemPosition(0);
        updateDists();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDists() {
        int pCurrent = mViewCity.getCurrentItemPosition();
        mCurrentCityName = cities[pCurrent];
        // The province-code prefix lets a city name that appears under two provinces resolve to
        // the right code.
        mCurrentCityCode = mCitisNameMap.get(mCurrentProviceCode + "/" + mCurrentCityName);
        areas = mDistrictDatasMap.get(mCurrentCityCode);

        if (areas == null || areas.length == 0) {
            areas = new String[]{""};
        }
        mViewDistrict.setData(Arrays.asList(areas));
        mViewDistrict.setSelectedItemPosition(0);
        // The district wheel was just reset to position 0, so the current district is set directly
        // from areas[0].
        mCurrentDistName = areas[0];
        mCurrentDistCode = mDistsNameMap.get(mCurrentCityCode + "/" + mCurrentDistName);
    }

    /**
     * Takes effect in the wheels only if called before the dialog is first shown, since setData
     * runs from onCreate.
     */
    public void setFirstCode(String mFirstProviceCode, String mFirstCityCode, String mFirstDistCode) {
        this.mFirstProviceCode = mFirstProviceCode;
        this.mFirstCityCode = mFirstCityCode;
        this.mFirstDistCode = mFirstDistCode;
    }


    /**
     * Names are joined by single spaces, and an unknown or empty code leaves "" in its slot. Codes
     * 11, 1101, 110101 give "P C D"; a known province alone gives "P" followed by two spaces.
     */
    public String getCompanyAddress() {
        synchronized (lock) {
            String result = getMapKey(mProvincesNameMap, mFirstProviceCode) + " " + getMapKey
                    (mCitisNameMap, mFirstCityCode) + " " + getMapKey(mDistsNameMap,
                    mFirstDistCode);
            lock.notify();

            return result;
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == mViewProvince) {
            updateCities();
        } else if (picker == mViewCity) {
            updateDists();
        } else if (picker == mViewDistrict) {
            mCurrentDistName = areas[position];
            mCurrentDistCode = mDistsNameMap.get(mCurrentCityCode + "/" + mCurrentDistName);
        }
    }

    /**
     * Reverse lookup by linear scan; returns the name, without the parent's code and "/" that a
     * city's or district's key starts with. A null or empty value, or no match, returns "". If two
     * names share a code, the one returned depends on HashMap iteration order.
     */
    private String getMapKey(Map<String, String> map, String value) {
        String key;
        if (!TextUtils.isEmpty(value)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (TextUtils.equals(value, entry.getValue())) {
                    // Province keys have no '/', so indexOf gives -1 and substring(0) keeps the
                    // whole name; "11/C" becomes "C".
                    key = entry.getKey().substring(entry.getKey().indexOf('/') + 1);
                    return key;
                }
            }
        }
        return "";
    }


}

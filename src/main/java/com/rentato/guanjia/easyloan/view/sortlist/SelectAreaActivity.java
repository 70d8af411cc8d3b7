/*
 * An activity that lets the user pick a city from a parameter list sent by the server. It returns
 * the city name and code as its result. init sets up the list, the search box and the location
 * label, then requests the parameters. onSuccess turns the returned values into SortModels grouped
 * by the first pinyin letter, sorts them, and binds them to the adapter and the side bar. A row
 * tap or a tap on the located city goes to itemClick, which looks up the code by exact name match.
 */
package com.rentato.guanjia.easyloan.view.sortlist;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.ParamsInfo;
import com.rentato.guanjia.easyloan.model.resp.ParameterResp;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.RecyclerViewDivider;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.Location;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAreaActivity extends BaseCommActivity {

    private TextView dialog;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private EditTextWithDel mClearEditText;
    private TextView tv_locate_city;
    private RecyclerView sortRecyclerView;
    private SelectAreaActivity ctx;
    private CommRequestImp commRequestImp;
    /**
     * accumuCityList holds the server's value and code pairs. It stays empty until onSuccess, so
     * any click before that finds no match and does nothing.
     */
    private List<ParamsInfo> accumuCityList = new ArrayList<>();
    /**
     * dataList is the adapter's backing list. filterData and onSuccess change this one instance in
     * place and then notify the adapter, rather than replacing it.
     */
    private List<SortModel> dataList = new ArrayList<>();
    String[] datas = new String[0];
    private SideBar sideBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_area;
    }

    @Override
    protected void init(View v) {
        ctx = this;
        commRequestImp = new CommRequestImp(this, this);
        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("选择城市");

        tv_locate_city = (TextView) v.findViewById(R.id.tv_locate_city);
        tv_locate_city.setOnClickListener(this);
        // The location label stays disabled until a location fix succeeds. After a failure it
        // stays disabled and shows the failure text.
        tv_locate_city.setEnabled(false);
        tv_locate_city.setText("定位中...");

        sortRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sortRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,
                ContextCompat.getColor(this, R.color.divider_color_gray)));
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sortRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);

        mClearEditText = (EditTextWithDel) findViewById(R.id.filter_edit);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The loop runs from the end, so removing a newline does not shift the characters
                // still to be checked.
                for (int i = s.length(); i > 0; i--) { // 禁止输入回车字符
                    if (s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                }
            }
        });


        // 定位按钮
        applyLocatePermission(tv_locate_city);
        UIApplication.location.setMyLocateListener(new Location.OnLocateListener() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                tv_locate_city.setEnabled(true);
                String cityName = aMapLocation.getCity();
                // Drops the last character of the city name, so "杭州市" becomes "杭州"; an empty name
                // is shown as it is. itemClick only acts when this text equals a listed value.
                tv_locate_city.setText(TextUtils.isEmpty(cityName) ? cityName : cityName.substring(0, cityName.length() - 1));
            }

            @Override
            public void onFail(AMapLocation aMapLocation) {
                tv_locate_city.setText("定位失败");
            }
        });


        requestAuthCertInfo();
    }

    @Override
    protected void restoreData() {
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_locate_city: //定位
                // The located city goes through the same lookup as list rows, so it returns a
                // result only if its trimmed name equals a listed value.
                itemClick(tv_locate_city.getText().toString());
                break;

            case R.id.iv_back: //返回
                ActivityJumpManager.finish(this);
                break;
        }
    }

    private void itemClick(String value) {
        for (int i = 0; i < accumuCityList.size(); i++) {
            // A value with no exact match does nothing, and the activity stays open.
            if (TextUtils.equals(accumuCityList.get(i).getValue(), value)) {
                // The launching intent is reused as the result, with "cityName" and "cityCode"
                // added to it.
                Intent intent = getIntent();
                intent.putExtra("cityName", value);
                intent.putExtra("cityCode", accumuCityList.get(i).getCode());
                setResult(RESULT_OK, intent);
                ActivityJumpManager.finish(this);
            }
        }
    }

    private void requestAuthCertInfo() {
        commRequestImp.requestParameters("ACCUMULATIONFUND_CITY");
    }

    /**
     * 为RecyclerView 填充数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<>();

        // Each name gets a sort letter from the first character of its pinyin, uppercased. A name
        // whose pinyin starts with "b" gets "B", and any name whose first character is not A–Z
        // after uppercasing gets "#".
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     */
    private void filterData(String filterStr) {
        // 城市数据尚未加载
        if (SourceDateList == null || adapter == null) {
            return;
        }

        // An empty query restores the full source list.
        if (TextUtils.isEmpty(filterStr)) {
            dataList.clear();
            dataList.addAll(SourceDateList);
        } else {
            dataList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A city matches if its name contains the query, or if its pinyin starts with the
                // query exactly as typed. For example, "杭" matches "杭州".
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {

                    dataList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(dataList, pinyinComparator);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLogout(String code, String msg) {
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        switch (reqCode) {
            case RequestCode.Parameters:
                ParameterResp resp = JsonUtil.fromJson(response, ParameterResp.class);
                // The response replaces the city list that itemClick searches.
                accumuCityList = resp.getACCUMULATIONFUND_CITY();
                // When the list is empty, datas keeps its earlier contents. On the first response
                // that is the empty array, so SourceDateList comes out empty.
                if (accumuCityList.size() > 0) {
                    datas = new String[accumuCityList.size()];
                    for (int i = 0; i < accumuCityList.size(); i++) {
                        datas[i] = accumuCityList.get(i).getValue();
                    }
                }
                SourceDateList = filledData(datas);

                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                dataList.addAll(SourceDateList);

                // The adapter exists only from here on; until then filterData returns at once and
                // the side bar has no listener.
                adapter = new SortAdapter(this, dataList);
                sortRecyclerView.setAdapter(adapter);

                sideBar.setTextView(dialog);

                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position) {
                        // position refers to dataList, the filtered list on screen, not to
                        // SourceDateList.
                        itemClick(dataList.get(position).getName());
                    }
                });
                //设置右侧触摸监听
                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortRecyclerView.smoothScrollToPosition(position);
                        }
                    }
                });
                break;
        }
    }
}

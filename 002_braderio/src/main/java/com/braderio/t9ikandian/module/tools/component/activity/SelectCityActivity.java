/*
 * Lets the user pick a city from two lists, provinces and their cities, loaded from a bundled JSON
 * asset. handleIntent reads the current city or falls back to a default, and initViews builds both
 * lists with their click handlers. initData then fills the shared provinces list and notifies both
 * adapters, so it depends on initViews having created them. Clicking a province switches the
 * cities field to that province's list. Clicking a city finishes the activity and returns the
 * chosen name under extra_city.
 */
package com.braderio.t9ikandian.module.tools.component.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.module.tools.R;
import com.braderio.t9ikandian.module.tools.component.adapter.CityAdapter;
import com.braderio.t9ikandian.module.tools.component.adapter.ProvinceAdapter;
import com.braderio.t9ikandian.module.tools.entity.CityInfo;
import com.braderio.t9ikandian.module.tools.entity.ProvinceInfo;
import com.braderio.t9ikandian.module.tools.entity.ProvinceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

    private TextView currentCityView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    private final String tag2 = "SelectCityActivity";

    @Override
    protected void handleIntent(Intent intent) {
        // An empty or missing extra falls back to a fixed default, so currentCity is never null
        // when initViews shows it or initData compares it.
        currentCity = intent.getStringExtra("extra_city");
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = "北京市";
        }
    }

    @Override
    protected void initViews() {
        currentCityView = (TextView) findView(R.id.tv_now_city_select_ac);
        currentCityView.setText(currentCity);
        RecyclerView provinceRv = (RecyclerView) findView(R.id.rv_province_select_city_ac);
        provinceRv.setLayoutManager(new FocusCenterLineLayoutManager(this));
        // The adapter keeps the same provinces list object that initData later clears and refills,
        // which is why a notify call there is enough to show the loaded data.
        provinceAdapter = new ProvinceAdapter(provinces);
        provinceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                provinceAdapter.updateSelection(position);
                // cities is replaced, not copied, so the city click handler indexes into the list
                // of the province clicked last.
                cities = provinces.get(position).getListCity();
                if (cityAdapter != null) {
                    cityAdapter.selectPosition(position);
                }
            }
        });
        provinceRv.setAdapter(provinceAdapter);

        RecyclerView cityRv = (RecyclerView) findView(R.id.rv_city_select_city_ac);
        cityRv.setLayoutManager(new FocusCenterLineLayoutManager(this));
        cityAdapter = new CityAdapter(provinces);
        cityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // position indexes the cities field, and the chosen name goes back to the caller
                // under the same extra_city key used for the input.
                intent.putExtra("extra_city", cities.get(position).citysName);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        cityRv.setAdapter(cityAdapter);
    }

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private List<ProvinceInfo> provinces = new ArrayList<>();
    private List<CityInfo> cities = new ArrayList<>();
    private String currentCity;

    @Override
    protected void initData() {

        InputStream inputStream = null;
        try {

            inputStream = getAssets().open("cityJson");
            // The buffer is sized from available(), and parsing happens only when a single read
            // fills it exactly. A shorter read leaves both lists empty without any error.
            byte[] bytes = new byte[inputStream.available()];
            if (inputStream.read(bytes) == bytes.length) {
                String jsonString = new String(bytes, "utf-8");
                ProvinceModel provinceModel = JsonUtils.fromJson(jsonString, ProvinceModel.class);
                provinces.clear();
                provinces.addAll(provinceModel.getProvinces());
                // Move the province containing the current city to the top
                for (int i=0;i<provinces.size();i++) {
                    ProvinceInfo provinceInfo = provinces.get(i);
                    List<CityInfo> cityInfos = provinceInfo.getListCity();
                    for(CityInfo info:cityInfos){
                        // Both names drop every 市 before comparing, so an input of 北京 matches a
                        // city stored as 北京市. On a match the province moves to index 0 and the
                        // inner loop stops, while the outer index keeps advancing over the
                        // reordered list.
                        if(info.citysName.replace("市","").
                                equals(currentCity.replace("市",""))){
                            provinces.remove(provinceInfo);
                            provinces.add(0,provinceInfo);
                            break;
                        }
                    }
                }
                // Guards against an empty asset list. Otherwise cities starts as the first
                // province's list, which is the current city's province when a match was found.
                if (provinces.size() > 0) {
                    cities = provinces.get(0).getListCity();
                }
                provinceAdapter.notifyDataSetChanged();
                cityAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

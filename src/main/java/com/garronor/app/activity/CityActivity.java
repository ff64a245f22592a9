/*
 * City picker: initData binds an ArrayAdapter to the names list and asks CityPresenter to load
 * areas, which come back through the CityView callback getCity. That callback keeps only entries
 * whose levels equal "2" and fills cityList and names in step, so one list position indexes both
 * lists. Tapping a row returns a Bundle under "bundle" with name, id as a string, lat and lng,
 * using RESULT_OK. onDestroy asks the presenter to cancel its request.
 */
package com.garronor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.bean.CitysVO;
import com.garronor.app.base.CityPresenter;
import com.garronor.app.base.CityView;
import com.lanrotro.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出城市（levels 为 "2"），选中后返回 bundle（name、id、lat、lng）
 */
public class CityActivity extends BaseActivity implements CityView {

    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private ListView mLvCity;
    private CityPresenter cityPresenter;
    /**
     * Kept parallel to names: index i in both lists is the same city, which onItemClick relies on
     * when it reads cityList at the tapped position.
     */
    private List<CitysVO> cityList = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLvCity = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.city_select);
        // The adapter keeps a reference to the names list, so getCity edits that list in place and
        // then notifies, instead of assigning a new list.
        adapter = new ArrayAdapter<>(this, R.layout.item_city, R.id.tv_name, names);
        mLvCity.setAdapter(adapter);
        cityPresenter = new CityPresenter(this, this);
        cityPresenter.getCity();
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CitysVO city = cityList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("name", city.getAreaName());
                // The int id is turned into a string by concatenation, so 12 becomes "12".
                bundle.putString("id", city.getId() + "");
                bundle.putDouble("lat", city.getLat());
                bundle.putDouble("lng", city.getLng());
                setResult(RESULT_OK, new Intent().putExtra("bundle", bundle));
                finish();
            }
        });
    }

    @Override
    public void getCity(List<CitysVO> list) {
        // Both lists are cleared first, so a second delivery replaces the rows instead of
        // appending to them.
        cityList.clear();
        names.clear();
        for (CitysVO city : list) {
            // Calling equals on the literal means an entry with a null levels value is skipped
            // rather than throwing.
            if ("2".equals(city.getLevels())) {
                cityList.add(city);
                names.add(city.getAreaName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.ll_top_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cityPresenter.cancelCall();
    }
}

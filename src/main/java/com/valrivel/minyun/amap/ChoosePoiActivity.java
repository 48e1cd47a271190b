/*
 * Lets the user pick a place from an AMap keyword search and hands it back to the caller. Every
 * edit of the address box starts a new asynchronous PoiSearch in the city from the intent, and
 * onPoiSearched swaps the list for the answer. Tapping a row returns that PoiItem with RESULT_OK
 * and closes the screen.
 */
package com.valrivel.minyun.amap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.poisearch.util.CityModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * Searches places by keyword in the city given by "city_key" and returns the chosen one as
 * "poiitem_object"; "poi_type_key" 0 chooses a start, 1 a destination.
 */
public class ChoosePoiActivity extends ToolbarActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * Null when the caller gave no "city_key"; the search then passes an empty city string.
     */
    private CityModel city;
    private BaseQuickAdapter<PoiItem, BaseViewHolder> poiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepoi);
        initToolbar();
        // A missing "poi_type_key" reads as 0 and shows the start title; any other value shows the
        // destination title.
        setTitle(getIntent().getIntExtra("poi_type_key", 0) == 0 ? R.string.choosestart : R.string.chooseend);
        city = (CityModel) getIntent().getSerializableExtra("city_key");

        RecyclerView poiList = (RecyclerView) findViewById(R.id.rv_poi);
        poiList.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_addr) {
            @Override
            protected void convert(BaseViewHolder helper, PoiItem item) {
                // Each row shows the place title, with its snippet as the address line.
                helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_address, item.getSnippet());
            }
        };
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent data = new Intent();
                // The tapped PoiItem goes back as the extra. With RESULT_OK the caller can tell a
                // pick from a back press, which leaves the result cancelled.
                data.putExtra("poiitem_object", poiAdapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        poiList.setAdapter(poiAdapter);

        ((EditText) findViewById(R.id.et_addr)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or all-space input starts no search and leaves the current rows in place.
                // The keyword is trimmed, so "  park " searches for "park".
                if (!s.toString().trim().isEmpty()) {
                    // The empty second argument leaves the category open, so only the keyword and
                    // the city narrow the search.
                    PoiSearch.Query query = new PoiSearch.Query(s.toString().trim(), "", city == null ? "" : city.getCity());
                    PoiSearch poiSearch = new PoiSearch(ChoosePoiActivity.this, query);
                    poiSearch.setOnPoiSearchListener(ChoosePoiActivity.this);
                    // A new search object is made on every edit and earlier searches are not
                    // cancelled, so each answer replaces the list when it arrives.
                    poiSearch.searchPOIAsyn();
                }
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        // Any other code leaves the previous rows unchanged.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            poiAdapter.setNewData(poiResult.getPois());
        }
    }

    /**
     * Only keyword searches are started here, so this single-item callback has nothing to do.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
    }
}

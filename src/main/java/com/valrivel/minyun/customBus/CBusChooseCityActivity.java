/*
 * Lets the user pick a custom-bus start or end city from an alphabet-indexed list and returns it
 * to the caller. The "type" extra sets the mode: 0 loads start stations, any other value loads end
 * stations for the "city_code" extra. That same value also picks the title, the loader rerun on
 * error retry, and which bean returnCity returns. Each loaded item is wrapped in a CBCityEntity
 * holding only the matching bean, and the list goes to both the indexed adapter and the embedded
 * search fragment. Errcode 1 re-logs in and reloads, while the MultiStateView shows content, empty
 * or error.
 */
package com.valrivel.minyun.customBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.kennyc.view.MultiStateView;
import com.valrivel.entity.customBus.CBCityEntity;
import com.valrivel.entity.customBus.GetEndStationsResult;
import com.valrivel.entity.customBus.GetStartStationsResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

//选择站点：起点、终点
public class CBusChooseCityActivity extends ToolbarActivity {

    /**
     * Switches among loading, content, empty and error views; the error view's click handler set
     * in onCreate starts a reload.
     */
    private MultiStateView stateView;
    private IndexableLayout indexableLayout;
    /**
     * Found by id in onCreate; it receives the same city list as the indexed adapter after each
     * non-empty load.
     */
    private CBusCitySearchFragment searchFragment;

    //region Inner Class : CityIndexAdapter
    public class CityIndexAdapter extends IndexableAdapter<CBCityEntity> {

        private LayoutInflater inflater;

        public CityIndexAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_indexcity, parent, false);
            return new CityIndexViewHolder(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CBCityEntity entity) {
            ((CityNameViewHolder) holder).nameText.setText(entity.getCityName());
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            ((CityIndexViewHolder) holder).indexText.setText(indexTitle);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_city, parent, false);
            return new CityNameViewHolder(view);
        }


        private class CityNameViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public CityNameViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }


        private class CityIndexViewHolder extends RecyclerView.ViewHolder {

            TextView indexText;

            public CityIndexViewHolder(View itemView) {
                super(itemView);
                indexText = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }
    }
    //endregion

    private void loadStartStations(){
        MyApp.getInstance().getCbWebAPI().getstartstations(
            new Response.Listener<GetStartStationsResult>() {
                @Override
                public void onResponse(GetStartStationsResult response) {
                    handleResult(response);
                }

                private void handleResult(GetStartStationsResult result) {
                    // Errcode 1 re-logs in and then calls loadStartStations again; the return
                    // stops this result from also setting the view state. Repeated errcode 1
                    // repeats this with no limit.
                    if (result.getErrcode() == 1) {
                        MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                            @Override
                            public void run() {
                                loadStartStations();
                            }
                        });
                        return;
                    }
                    // Each start bean gets its own CBCityEntity with only the start bean set,
                    // which is the bean returnCity reads when type is 0.
                    List<CBCityEntity> cities = new ArrayList<>();
                    // Any errcode other than 0 or 1 leaves the list empty, so the empty state
                    // shows, not the error state, which is reserved for Volley failures.
                    if (result.getErrcode() == 0){
                        if (result.getData().size() > 0){
                            for (int i=0; i< result.getData().size(); i++){
                                CBCityEntity cityEntity = new CBCityEntity();
                                cityEntity.setStart_dataBean(result.getData().get(i));
                                cities.add(cityEntity);
                            }
                        }
                    }
                    // On an empty result the adapter and search fragment keep whatever cities they
                    // already held.
                    if (cities.size() == 0){
                        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }else {
                        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        cityAdapter.setDatas(cities);
                        searchFragment.setCities(cities);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or parse failure shows the error view; tapping it retries the
                    // load.
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    error.printStackTrace();
                }
            }
        );
    }

    private void loadEndStations(){
        // The "city_code" extra is re-read on every call, including retries, and passed on as is
        // even if null.
        MyApp.getInstance().getCbWebAPI().getendstations(
            this.getIntent().getStringExtra("city_code"),
            new Response.Listener<GetEndStationsResult>() {
                @Override
                public void onResponse(GetEndStationsResult response) {
                    handleResult(response);
                }

                private void handleResult(GetEndStationsResult result) {
                    if (result.getErrcode() == 1) {
                        MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                            @Override
                            public void run() {
                                loadEndStations();
                            }
                        });
                        return;
                    }
                    List<CBCityEntity> cities = new ArrayList<>();
                    if (result.getErrcode() == 0){
                        if (result.getData().size() > 0){
                            for (int i=0; i< result.getData().size(); i++){
                                CBCityEntity cityEntity = new CBCityEntity();
                                // End mode sets only the end bean, matching the branch returnCity
                                // takes for a non-zero type.
                                cityEntity.setEnd_dataBean(result.getData().get(i));
                                cities.add(cityEntity);
                            }
                        }
                    }
                    if (cities.size() == 0){
                        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }else {
                        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        cityAdapter.setDatas(cities);
                        searchFragment.setCities(cities);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    error.printStackTrace();
                }
            }
        );
    }

    private CityIndexAdapter cityAdapter;
    private SimpleHeaderAdapter<CBCityEntity> headerAdapter;

    /**
     * Gives the hot-cities header a fresh empty list, so the header starts with no entries.
     */
    private List<CBCityEntity> newEmptyCityList() {
        return new ArrayList<>();
    }

    public void returnCity(CBCityEntity city) {
        Intent data = new Intent();

        // Uses the same "type" rule as onCreate, so the bean placed under "city" is the one the
        // active loader filled. For example, type 1 loads end stations and returns
        // getEnd_dataBean.
        int reqType = this.getIntent().getIntExtra("type", 0);
        if (reqType == 0){
            data.putExtra("city", city.getStart_dataBean());
        }else {
            data.putExtra("city", city.getEnd_dataBean());
        }
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cbus_choosecity);
        initToolbar();

        stateView = (MultiStateView) findViewById(R.id.msv_view);

        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        searchFragment = (CBusCitySearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        // Sets up TinyPinyin with its Chinese city-name dictionary, so city names convert to
        // pinyin before any data reaches the indexed adapter.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);

        stateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry stuff
                stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                // Retries with the same type-based choice of loader as onCreate, after switching
                // the view to loading.
                int reqType = getIntent().getIntExtra("type", 0);
                if (reqType == 0){
                    loadStartStations();
                } else {
                    loadEndStations();
                }
            }
        });

        // The loaders' callbacks use cityAdapter and searchFragment, so both are assigned before
        // the first load starts further down.
        cityAdapter = new CityIndexAdapter(this);
        indexableLayout.setAdapter(cityAdapter);

        indexableLayout.setOverlayStyle_Center();
        cityAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CBCityEntity>(){
            @Override
            public void onItemClick(View originView, int currentPosition, int adapterPosition, CBCityEntity entity) {
                // Tapping any city finishes the activity with that city as the result.
                returnCity(entity);
            }
        });
        // The header is indexed under "热" and titled "热门城市" (hot cities), shares cityAdapter's row
        // layouts, and is given no entries here.
        headerAdapter = new SimpleHeaderAdapter<CBCityEntity>(cityAdapter, "热", "热门城市", newEmptyCityList());
        indexableLayout.addHeaderAdapter(headerAdapter);


        // Loading starts last, so every view and adapter the callbacks touch already exists.
        int reqType = this.getIntent().getIntExtra("type", 0);
        if (reqType == 0){
            setTitle(R.string.startcitytitle);
            loadStartStations();
        }else {
            setTitle(R.string.endcitytitle);
            loadEndStations();
        }
    }
}

/*
 * Lets the user pick a departure station from the stations returned by the bus web API. Each
 * station is wrapped in a StationEntity whose index field is the station name and shown in an
 * indexable list. Typing in the search view shows StartStationSearchFragment, which filters the
 * same list. Picking a station from either list goes through onStationSelected, which returns it
 * as the "start" extra with RESULT_OK. A MultiStateView switches between loading, content, empty
 * and error, and tapping the error view reloads.
 */
package com.valrivel.minyun.busticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.kennyc.view.MultiStateView;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.busticket.GetStartStationsResult;
import com.valrivel.entity.busticket.StationEntity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class StartStationListActivity extends ToolbarActivity {

    private IndexableLayout indexableLayout;
    private StationIndexAdapter stationAdapter;

    private SearchView searchView;

    private MultiStateView stateView;

    private StartStationSearchFragment searchFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startstationlist);
        initToolbar();
        setTitle(R.string.startcitytitle);

        stateView = (MultiStateView) findViewById(R.id.msv_view);
        searchView = (SearchView) findViewById(R.id.searchview);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);

        // The search fragment is declared in the layout, so it exists as soon as setContentView
        // returns. setupSearch and loadStartStations both rely on that.
        searchFragment = (StartStationSearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        // Sets up the pinyin converter with the Chinese city dictionary before any station data is
        // indexed.
        Pinyin.init(Pinyin.newConfig()
                .with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);

        // Tapping the error view switches back to loading and requests the stations again.
        stateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                loadStartStations();
            }
        });

        stationAdapter = new StationIndexAdapter(this);
        indexableLayout.setAdapter(stationAdapter);
        indexableLayout.setOverlayStyle_Center();

        // 设置item的 点击监听
        stationAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<StationEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, StationEntity entity) {
                StartStationListActivity.this.onStationSelected(entity);
            }
        });

        //添加查询响应
        setupSearch();

        //显示数据
        loadStartStations();
    }


    /**
     * Public so that the search fragment can report its choice too. The extra holds the station
     * object taken from the entity, not the entity itself.
     */
    public void onStationSelected(StationEntity entity) {
        Intent data = new Intent();
        data.putExtra("start",entity.getStation());
        StartStationListActivity.this.setResult(Activity.RESULT_OK, data);
        StartStationListActivity.this.finish();
    }

    /**
     * While search results are showing, Back clears the query and hides them instead of closing
     * the screen.
     */
    @Override public void onBackPressed() {
        if (!searchFragment.isHidden()) {   // 如果搜索框开着
            searchView.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    private void setupSearch() {
        // Starts with the search results hidden, so the indexed list is what the user sees first.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Results are shown while the trimmed query has text and hidden when it is blank.
                // The raw text goes to the fragment either way, including any spaces around it.
                if (newText.trim().length() > 0) {   // 有内容
                    if (searchFragment.isHidden()) {   // 搜索框隐藏了
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(searchFragment);
                        ft.commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().hide(searchFragment);
                        ft.commit();
                    }
                }
                searchFragment.filterStations(newText);
                return false;
            }
        });
    }

    /**
     * Loads the stations and fills both lists. On errcode 1 it runs ensureLogin and then retries
     * itself. Any other non-zero code, or a network failure, switches to the error view and shows
     * a toast.
     */
    private void loadStartStations() {
        MyApp.getInstance().getBusWebAPI().getStartStations(new Response.Listener<GetStartStationsResult>() {
            @Override public void onResponse(GetStartStationsResult result) {

                if (result.getErrcode() == 1) {
                    StartStationListActivity.this.ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            StartStationListActivity.this.loadStartStations();
                        }
                    }, 0);

                    return;
                }

                if (result.getErrcode() == 0) {

                    List<StationEntity> datas = new ArrayList<>();
                    for (int i=0;i<result.getStation_list().size();i++){
                        StationEntity nm = new StationEntity();
                        nm.setStation( result.getStation_list().get(i));
                        nm.setFieldIndexBy(nm.getStation().getStation_name());
                        datas.add(nm);
                    }

                    // With no stations, the empty view is shown and neither list gets data. A
                    // query typed later stays pending in the fragment.
                    if (datas.size() == 0){
                        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        return;
                    }

                    stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // Both the index adapter and the fragment get the same list instance.
                    stationAdapter.setDatas(datas);
                    searchFragment.setStations(datas);
                } else {
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ToastHelper.showToast(StartStationListActivity.this, result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                error.printStackTrace();
                ToastHelper.showToast(StartStationListActivity.this, StartStationListActivity.this.getResources().getString(R.string.requestfailinfo));
            }
        });
    }

    /**
     * Builds two kinds of rows for the indexable list: title rows show an index letter, and
     * content rows show a station name.
     */
    public class StationIndexAdapter extends IndexableAdapter<StationEntity> {

        private LayoutInflater inflater;

        public StationIndexAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_indexcity, parent, false);
            return new IndexViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_city, parent, false);
            return new CityViewHolder(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, StationEntity entity) {
            CityViewHolder cityHolder = (CityViewHolder) holder;
            cityHolder.nameView.setText(entity.getStationName());
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            IndexViewHolder indexHolder = (IndexViewHolder) holder;
            indexHolder.indexView.setText(indexTitle);
        }

        private class CityViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public CityViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        private class IndexViewHolder extends RecyclerView.ViewHolder {

            TextView indexView;

            public IndexViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }
    }
}

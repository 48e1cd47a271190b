/*
 * Lets the user pick a destination station from an indexed list fetched from the bus web API and
 * returns it to the calling screen as an activity result. onCreate binds the views, sets up Pinyin
 * with a city dictionary, wires the item click and search box, and then starts loadCities. A
 * successful response gives the same entity list to both the indexed adapter and the search
 * fragment, and adds a header of common stations above the list. Clicks in the list and in the
 * search results both end in finishWithCity, which puts the chosen station and an is_common flag
 * into the result Intent.
 */
package com.valrivel.minyun.busticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.valrivel.entity.CityEntity;
import com.valrivel.entity.busticket.GetEndStationsResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class CityListActivity extends ToolbarActivity {

    private CityAdapter cityAdapter;
    private IndexableLayout indexableLayout;
    private MultiStateView stateView;
    private SearchView searchView;
    /**
     * Created anew on every successful load from the common stations in the response.
     */
    private SimpleHeaderAdapter<CityEntity> headerAdapter;
    private CitySearchFragment searchFragment;
    private boolean innerMode;

    /**
     * Shows progress, requests the end areas and turns the response into one of four states: retry
     * after automatic login, content, empty, or a toast or error view on failure.
     */
    private void loadCities() {
        showProgress();
        MyApp.getInstance().getBusWebAPI().getEndAreas(new Response.Listener<GetEndStationsResult>() {
            @Override
            public void onResponse(GetEndStationsResult result) {
                hideProgress();
                // On errcode 1 the Runnable given to automaticlogin calls this method again, so
                // the whole request repeats with progress shown once more.
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadCities();
                        }
                    });

                } else if (result.getErrcode() == 0) {

                    // Each station becomes a CityEntity indexed by its area name, which the
                    // IndexableLayout uses to group and sort the rows.
                    List<CityEntity> infos = new ArrayList<>();

                    for (int i = 0; i < result.getStation_list().size(); i++) {
                        CityEntity info = new CityEntity();
                        info.setStation(result.getStation_list().get(i));
                        info.setFieldIndexBy(info.getStation().getArea_name());
                        infos.add(info);
                    }

                    // On an empty list neither the adapter nor the search fragment gets data, so
                    // the fragment's cities stay null and any typed query is only stored as
                    // pending.
                    if (infos.size() == 0) {
                        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }else {
                        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        cityAdapter.setDatas(infos);
                        searchFragment.setCities(infos);
                    }

                    // Built even when the station list was empty; these entities carry a common
                    // station instead of a station, which finishWithCity uses to choose the
                    // is_common value.
                    List<CityEntity> hotinfos = new ArrayList<>();

                    for (int i = 0; i < result.getCommon_list().size(); i++) {
                        CityEntity info = new CityEntity();
                        info.setCommon_station(result.getCommon_list().get(i));
                        info.setFieldIndexBy(info.getCommon_station().getArea_name());
                        hotinfos.add(info);
                    }

                    // The header takes its index label and title from these two strings and its
                    // rows from hotinfos, and uses cityAdapter.
                    headerAdapter = new SimpleHeaderAdapter<>(cityAdapter, "热", "热门站点", hotinfos);
                    indexableLayout.addHeaderAdapter(headerAdapter);

                } else {
                    // Any other errcode shows the server's errmsg and leaves the state view
                    // unchanged.
                    ToastHelper.showToast(CityListActivity.this, "失败，失败信息：" + result.getErrmsg());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure shows the error state; tapping that view (see
                // onCreate) reloads.
                hideProgress();
                stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                error.printStackTrace();
                ToastHelper.showToast(CityListActivity.this, getResources().getString(R.string.requestfailinfo));

            }
        });
    }


    private void setupSearch() {
        // The fragment is declared in the layout and starts hidden, so the indexed list shows
        // until the user types.
        searchFragment = (CitySearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Visibility follows the trimmed text, but search gets the untrimmed text, so a
                // query of only spaces still filters while the fragment stays hidden.
                if (newText.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                    }
                }

                searchFragment.search(newText);
                return false;
            }
        });
    }

    /**
     * A CityEntity holds either a station from station_list or a common station from the header
     * list, so a null station means a header row: for example, a tap on a common station sends
     * is_common "Y" and that common station as "end".
     */
    public void finishWithCity(CityEntity city) {
        Intent data = new Intent();
        Serializable station;
        if (city.getStation() == null) {
            data.putExtra("is_common", "Y");
            station = city.getCommon_station();
        } else {
            data.putExtra("is_common", "N");
            station = city.getStation();
        }
        data.putExtra("end", station);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search by clearing the query without submitting it, and only
        // leaves the screen when search is already hidden.
        if (!searchFragment.isHidden()) {
            searchView.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist);
        innerMode = getIntent().getBooleanExtra("isInner", false);

        initToolbar();
        setTitle(R.string.startcitytitle);

        stateView = (MultiStateView) findViewById(R.id.msv_view);
        searchView = (SearchView) findViewById(R.id.searchview);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        // The city dictionary is set before any data reaches the adapter, so Chinese station names
        // are converted to pinyin for indexing.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);

        // Retry path from the error state: shows loading and requests again.
        stateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                loadCities();
            }
        });

        cityAdapter = new CityAdapter(this);
        indexableLayout.setAdapter(cityAdapter);
        indexableLayout.setOverlayStyle_Center();
        cityAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                finishWithCity(entity);
            }
        });

        // setupSearch must run before loadCities because the response handler calls
        // searchFragment.setCities and would otherwise find it null.
        setupSearch();
        loadCities();

    }

    /**
     * Supplies the two row kinds the IndexableLayout needs: index-title rows showing the group
     * letter and content rows showing each entity's city name.
     */
    public class CityAdapter extends IndexableAdapter<CityEntity> {

        private LayoutInflater inflater;

        public CityAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            return new IndexHolder(inflater.inflate(R.layout.item_indexcity, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new CityItemHolder(inflater.inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            // Valid only for holders created by onCreateTitleViewHolder above.
            IndexHolder indexHolder = (IndexHolder) holder;
            indexHolder.indexView.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
            // Valid only for holders created by onCreateContentViewHolder above.
            CityItemHolder contentHolder = (CityItemHolder) holder;
            contentHolder.nameView.setText(entity.getCityName());
        }

        private class IndexHolder extends RecyclerView.ViewHolder {
            TextView indexView;

            public IndexHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }

        private class CityItemHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public CityItemHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

    }
}

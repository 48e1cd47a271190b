/*
 * Lets the user pick a city from an indexed list and return it to the caller as the activity
 * result. loadCityList fetches the city list from the web API, flattens the nested cities into
 * index entries, and gives the same list to IndexCityAdapter and to the search fragment. Typing
 * text in the SearchView shows the search fragment over the list. Clearing the text or pressing
 * back hides it again. A tap in either list goes through onCityChosen, which stores the City under
 * "city" and finishes.
 */
package com.valrivel.minyun.interCityCar;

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
import com.valrivel.entity.interCityCar.CSCityEntity;
import com.valrivel.entity.interCityCar.City;
import com.valrivel.entity.interCityCar.GetcitylistResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class ICCarChooseCityActivity extends ToolbarActivity {

    private IndexableLayout indexableLayout;
    /**
     * Adds a header section above the indexed rows; it is filled from createHotCityList.
     */
    private SimpleHeaderAdapter<CSCityEntity> headerAdapter;
    private IndexCityAdapter adapter;
    private SearchView searchView;
    /**
     * Taken from the layout rather than created here, so it must be found in onCreate before
     * setupSearchView or loadCityList use it.
     */
    private ICCarCitySearchFragment searchFragment;
    private MultiStateView multiStateView;

    /**
     * Issues an asynchronous request; both callbacks touch multiStateView, adapter and
     * searchFragment, so onCreate must assign them before the first call.
     */
    private void loadCityList()
    {
        MyApp.getInstance().getIccWebAPI().getcitylist(new Response.Listener<GetcitylistResult>() {
            @Override
            public void onResponse(GetcitylistResult result) {
                // An errcode of 1 triggers an automatic login whose callback reruns loadCityList.
                // The return stops this response from falling through to the empty state while the
                // retry is pending.
                if(result.getErrcode() == 1){
                    if(result.getErrcode() == 1)
                    {
                        MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                            @Override
                            public void run() {
                                loadCityList();
                            }
                        });
                        return;
                    }
                }

                List<CSCityEntity> llstdata = new ArrayList<CSCityEntity>();
                // Any errcode other than 0 or 1, or an empty citylist, leaves llstdata empty and
                // leads to the empty view below.
                if((result.getErrcode() == 0) && (result.getCitylist().size() > 0))
                {
                    for(int i=0;i<result.getCitylist().size();i++)
                    {
                        City ct = result.getCitylist().get(i);
                        List<City> clt = ct.getChildren();

                        // Only the children of each top-level City become rows. For example, two
                        // top-level entries with 3 and 2 children give 5 rows, and a top-level
                        // entry with no children adds nothing.
                        for(int j=0;j<clt.size();j++)
                        {
                            CSCityEntity cce = new CSCityEntity();
                            cce.setCity(clt.get(j));
                            // The city text becomes the field the indexable layout groups and
                            // sorts rows by.
                            cce.setFieldIndexBy(clt.get(j).getText());
                            llstdata.add(cce);
                        }
                    }
                }

                // Covers both a failed errcode and a successful response with no child cities.
                if(llstdata.size() == 0)
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // The same list instance goes to the index adapter and the search fragment;
                    // the fragment's adapter copies it, so filtering there does not change these
                    // rows.
                    adapter.setDatas(llstdata);

                    searchFragment.setCities(llstdata);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error view's click listener set in onCreate switches back to loading and
                // calls loadCityList again.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                error.printStackTrace();
            }
        });
    }

    /**
     * Returns a new empty list on each call, so the hot-city header receives no rows.
     */
    private List<CSCityEntity> createHotCityList() {
        List<CSCityEntity> hotCities = new ArrayList<>();

        return hotCities;
    }




    /**
     * Supplies two row kinds to IndexableLayout: a title row for each index letter and a content
     * row for each city. Clicks on content rows are wired in onCreate.
     */
    public class IndexCityAdapter extends IndexableAdapter<CSCityEntity> {

        private LayoutInflater mInflater;

        public IndexCityAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        // index (title) row
        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_indexcity, parent, false);
            return new IndexCityAdapter.IndexViewHolder(view);
        }

        // city (content) row
        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_city, parent, false);
            return new IndexCityAdapter.ContentViewHolder(view);
        }

        /**
         * The holder is always an IndexViewHolder here, because onCreateTitleViewHolder is the
         * only place title holders are made.
         */
        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            IndexCityAdapter.IndexViewHolder indexHolder = (IndexCityAdapter.IndexViewHolder) holder;
            indexHolder.indexView.setText(indexTitle);
        }

        /**
         * Shows the entity's city name; the index letter comes from the field set in loadCityList.
         */
        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CSCityEntity entity) {
            IndexCityAdapter.ContentViewHolder contentHolder = (IndexCityAdapter.ContentViewHolder) holder;
            contentHolder.nameView.setText(entity.getCityName());
        }

        private class IndexViewHolder extends RecyclerView.ViewHolder {
            TextView indexView;
            public IndexViewHolder(View itemView) {
                super(itemView);
                this.indexView = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }


        private class ContentViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            public ContentViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Hides the fragment first, so the indexed list is what shows until the user types.
     */
    private void setupSearchView() {
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A query of only spaces trims to empty and counts as no query, which hides the
                // search fragment.
                if (s.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                    }
                }


                // Runs for every change, including an empty query; the fragment ignores empty
                // queries and keeps its last results.
                searchFragment.filterCities(s);
                return false;
            }
        });
    }

    /**
     * Shared by the index list click listener and ICCarCitySearchFragment. Only the underlying
     * City is passed back, under the key "city".
     */
    public void onCityChosen(CSCityEntity city) {
        Intent data = new Intent();
        data.putExtra("city", city.getCity());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While search results are visible, back clears the query without submitting it and
        // returns to the indexed list instead of leaving the activity.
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

        setContentView(R.layout.activity_choosecity);

        initToolbar();
        multiStateView = (MultiStateView)findViewById(R.id.msv_view);
        searchView = (SearchView)findViewById(R.id.searchview);
        indexableLayout = (IndexableLayout)findViewById(R.id.indexableLayout);
        // Must run before setupSearchView, which hides this fragment straight away.
        searchFragment = (ICCarCitySearchFragment)getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        //设置RecyclerView
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        // Registers the city-name dictionary with Pinyin before any rows are set on the adapter.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));

        //设置导航条对比模式
        indexableLayout.setCompareMode(0);

        // Retries from the error state by showing the loading view and requesting the list again.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        loadCityList();
                    }
                }
        );

        //集成IndexableAdapter使用
        adapter = new IndexCityAdapter(this);
        indexableLayout.setAdapter(adapter);
        indexableLayout.setOverlayStyle_Center();

        // Content rows return their entity directly through onCityChosen.
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CSCityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CSCityEntity entity) {
                onCityChosen(entity);
            }
        });

        //创建热门城市Adapter
        headerAdapter = new SimpleHeaderAdapter<CSCityEntity>(adapter,"热","热门城市", createHotCityList());
        // The header uses "热" as its index letter and "热门城市" as its title.
        indexableLayout.addHeaderAdapter(headerAdapter);

        // A missing "type" extra counts as 0 and shows the start-city title; any other value shows
        // the end-city title.
        if (getIntent().getIntExtra("type", 0) == 0) {
            setTitle(R.string.startcitytitle);
        }
        else {
            setTitle(R.string.endcitytitle);
        }

        setupSearchView();



        // Called last, so every view, the adapter and the search fragment are ready before its
        // callbacks can fire.
        loadCityList();
    }


}

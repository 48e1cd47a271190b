/*
 * Shows live search results over the loaded cities. The activity sends every typed query to
 * search, and once setCities supplies the list, an android.widget.Filter matches it on a worker
 * thread and publishes the matches to the adapter on the main thread. A query that arrives before
 * setCities is kept in pendingQuery and applied when the list arrives. Tapping a result casts the
 * host to CityListActivity and calls finishWithCity, so the fragment only works inside that
 * activity.
 */
package com.valrivel.minyun.busticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valrivel.entity.CityEntity;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

public class CitySearchFragment extends Fragment {

    private List<CityEntity> cities;
    private CitySearchAdapter resultAdapter;
    private RecyclerView recyclerView;
    private TextView noResultView;

    /**
     * Holds the last query typed before the cities were loaded; setCities applies it.
     */
    private String pendingQuery;

    /**
     * Lowercases the query so the pinyin prefix test can match lowercase pinyin; for example "Bei"
     * typed before loading is stored as "bei". Once cities are set, an empty query is ignored and
     * the last results stay in place.
     */
    public void search(String query) {
        if (cities == null) {
            pendingQuery = query.toLowerCase();
        } else {
            if (!TextUtils.isEmpty(query)) {
                resultAdapter.getFilter().filter(query.toLowerCase());
            }
        }
    }

    /**
     * Uses recyclerView, so onCreateView must already have run; each call makes a fresh adapter
     * that starts with the whole list.
     */
    public void setCities(List<CityEntity> cities) {
        this.cities = cities;
        resultAdapter = new CitySearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(resultAdapter);

        if (pendingQuery != null) {
            resultAdapter.getFilter().filter(pendingQuery);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_citysearch, container, false);
        recyclerView=(RecyclerView)view.findViewById(R.id.rv_search);
        noResultView = (TextView) view.findViewById(R.id.tv_noresult);

        return view;
    }

    private class CitySearchAdapter extends RecyclerView.Adapter implements Filterable {

        private List<CityEntity> filteredCities = new ArrayList<>();

        /**
         * Starts with a copy of every city so the list is full until the first filter result is
         * published.
         */
        public CitySearchAdapter() {
            this.filteredCities.clear();
            filteredCities.addAll(cities);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ResultHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return filteredCities.size();
        }

        // One filter for every query, so a newer query drops an older one still pending.
        private Filter filter;

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence constraint) {
                    // Runs on the Filter's worker thread and reads cities without copying,
                    // building a new list that publishResults will take over.
                    final ArrayList<CityEntity> cityEntities = new ArrayList<>();
                    for (final CityEntity cityEntity : cities) {
                        // A city matches when its pinyin starts with the query or its name
                        // contains it, so "bei" can match by pinyin while Chinese characters match
                        // by substring.
                        if (cityEntity.getPinyin().startsWith(constraint.toString()) || cityEntity.getCityName().contains(constraint)) {
                            cityEntities.add(cityEntity);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.count = cityEntities.size();
                    filterResults.values = cityEntities;
                    return filterResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // 结果
                    final ArrayList<CityEntity> cityEntityArrayList = (ArrayList<CityEntity>) results.values;
                    filteredCities.clear();
                    filteredCities.addAll(cityEntityArrayList);
                    // INVISIBLE rather than GONE keeps the message's space in the layout.
                    noResultView.setVisibility(results.count == 0 ? View.VISIBLE : View.INVISIBLE);
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        public ResultHolder createHolder(ViewGroup viewGroup, int type) {
            final ResultHolder holder = new ResultHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_city, viewGroup, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so after a newer filter result the click
                    // maps to the row now shown, not the one bound earlier.
                    final int position = holder.getAdapterPosition();

                    ((CityListActivity) getActivity()).finishWithCity(filteredCities.get(position));
                }
            });
            return holder;
        }

        public void bindHolder(ResultHolder holder, int position) {
            // Rows show only the city name; the same item_city layout is used by the activity's
            // list.
            holder.nameView.setText(filteredCities.get(position).getCityName());
        }

        class ResultHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public ResultHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);

            }
        }
    }
}

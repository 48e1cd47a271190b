/*
 * Shows search results over the indexed city list for ICCarChooseCityActivity. The activity calls
 * setCities once the list has loaded and calls filterCities on each query change. A query that
 * arrives before the cities is kept and applied when they are set. Filtering goes through an
 * Android Filter on a copy of the list, and the no-result view appears when nothing matches. A tap
 * on a result calls onCityChosen on the host activity.
 */
package com.valrivel.minyun.interCityCar;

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

import com.valrivel.entity.interCityCar.CSCityEntity;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Auto completion fragment
 */
public class ICCarCitySearchFragment extends Fragment {

    private RecyclerView recyclerView;
    private CityAdapter adapter;
    private List<CSCityEntity> cityList;
    /**
     * Holds the lowercased query received before cityList existed, so setCities can apply it.
     */
    private String pendingQuery;
    private TextView noResultView;

    /**
     * The activity may call this before loadCityList delivers data, which is why the null check
     * comes first.
     */
    public void filterCities(String query) {
        if (cityList == null) {
            // cities not loaded yet; filter once they arrive
            pendingQuery = query.toLowerCase();
        } else {
            // An empty query leaves the last results in place; the activity hides this fragment in
            // that case.
            if (TextUtils.isEmpty(query)) {
                return;
            }

            adapter.getFilter().filter(query.toLowerCase());
        }
    }

    /**
     * Builds a fresh adapter from the given list each time, so it needs onCreateView to have run
     * first and recyclerView to be set.
     */
    public void setCities(List<CSCityEntity> cities) {
        cityList = cities;

        adapter = new CityAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Applies the stored query so results match what the user typed while loading.
        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cscitysearch, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_search);
        noResultView = (TextView)view.findViewById(R.id.tv_noresult);

        return view;
    }

    private class CityAdapter extends RecyclerView.Adapter implements
            Filterable {

        class CityViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            public CityViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tv_name);
            }
        }

        /**
         * The rows shown now; publishResults replaces its contents, while cityList stays the full
         * source.
         */
        private List<CSCityEntity> cities;

        /**
         * Copies cityList, so the full list shows until the first filter result arrives.
         */
        public CityAdapter() {
            cities = new ArrayList<>();
            cities.clear();
            cities.addAll(cityList);
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;

            holder = new CityViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_city, parent, false));
            // The position is read at click time rather than captured at creation, because a
            // filter can change which city a reused holder shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int postion = holder.getAdapterPosition();
                    ICCarChooseCityActivity ca = (ICCarChooseCityActivity)getActivity();
                    ca.onCityChosen(cities.get(postion));
                }
            });

            return (CityViewHolder) holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCityViewHolder(parent, viewType);
        }

        public void bindCityViewHolder(CityViewHolder holder, int position) {
            holder.nameView.setText(cities.get(position).getCityName());
        }

        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            CityViewHolder holder = (CityViewHolder) vh;
            bindCityViewHolder(holder, position);
        }

        // One filter for every query, so a newer query drops an older one still pending.
        private Filter filter;

        @Override
        public Filter getFilter() {
            // Created once per adapter and then reused, so every query goes through the same
            // Filter.
            if (filter == null) filter = new Filter() {
                @Override
                protected void publishResults(CharSequence filterSequence, Filter.FilterResults results) {
                    // Android delivers this on the main thread, so changing cities and the views
                    // here is allowed.
                    ArrayList<CSCityEntity> filteredResults = (ArrayList<CSCityEntity>) results.values;

                    cities.clear();
                    cities.addAll(filteredResults);

                    // Shows the no-result text when nothing matched, for example a query that is
                    // neither a pinyin prefix nor part of any name.
                    if (results.count == 0)
                        noResultView.setVisibility(View.VISIBLE);
                    else
                        noResultView.setVisibility(View.INVISIBLE);

                    notifyDataSetChanged();
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                    ArrayList<CSCityEntity> cityFiltered = new ArrayList<>();
                    for (CSCityEntity city : cityList) {
                        // A city matches when its pinyin starts with the query or its name
                        // contains it. So "bei" matches any city whose pinyin begins with "bei",
                        // and Chinese characters match anywhere in the name.
                        if (city.getPinyin().startsWith(charSequence.toString())
                                || city.getCityName().contains(charSequence)) {
                            cityFiltered.add(city);
                        }
                    }

                    FilterResults fr = new FilterResults();
                    fr.count = cityFiltered.size();
                    fr.values = cityFiltered;

                    return fr;
                }
            };
            return filter;
        }
    }
}

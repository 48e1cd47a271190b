/*
 * Filters the start stations by the text typed in StartStationListActivity's search view and lists
 * the matches. A query that arrives before setStations is stored and applied once the stations
 * arrive. A station matches when its pinyin starts with the lowercased query or its name contains
 * it. Tapping a match calls the host activity's onStationSelected, so the fragment only works
 * inside that activity. setStations needs onCreateView to have run, because it configures
 * recyclerView.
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

import com.valrivel.entity.busticket.StationEntity;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

public class StartStationSearchFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView noResultView;
    private StationSearchAdapter adapter;
    private List<StationEntity> stations;
    private String pendingQuery;

    /**
     * A blank query is not filtered once stations exist. The activity hides the fragment in that
     * case, so the earlier results stay behind it.
     */
    public void filterStations(String query) {
        if (stations == null) {
            pendingQuery = query.toLowerCase();
        } else {
            if (!TextUtils.isEmpty(query)) {
                adapter.getFilter().filter(query.toLowerCase());
            }
        }
    }

    /**
     * Creates a new adapter on every call, so a reload starts from the full list. A pending empty
     * query matches every station, since any string starts with "".
     */
    public void setStations(List<StationEntity> stations) {
        this.stations = stations;
        adapter = new StationSearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    private class StationSearchAdapter extends RecyclerView.Adapter<StationSearchAdapter.StationViewHolder> implements Filterable {

        class StationViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public StationViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        private List<StationEntity> items;

        /**
         * Copies the shared station list, so filtering only replaces the adapter's own items. The
         * original list stays whole for the next query.
         */
        public StationSearchAdapter() {
            items = new ArrayList<>();
            items.clear();
            items.addAll(stations);
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final StationViewHolder holder = new StationViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_city, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that land while the row has no adapter position, for example
                    // during a data change.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        ((StartStationListActivity) getActivity()).onStationSelected(items.get(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).getStationName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // One filter for every query, so a newer query drops an older one still pending.
        private Filter filter;

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {
                // Runs on a worker thread and reads only the stations list. For example, the query
                // "ab" keeps a station whose pinyin begins with "ab", or whose name contains "ab".
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<StationEntity> result = new ArrayList<>();
                    for (StationEntity s : stations) {
                        if (s.getPinyin().startsWith(constraint.toString()) || s.getStationName().contains(constraint)) {
                            result.add(s);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.count = result.size();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList<StationEntity> values = (ArrayList<StationEntity>) results.values;
                    items.clear();
                    items.addAll(values);
                    noResultView.setVisibility(results.count == 0 ? View.VISIBLE : View.INVISIBLE);
                    notifyDataSetChanged();
                }
            };
            return filter;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_citysearch, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_search);
        noResultView = (TextView) view.findViewById(R.id.tv_noresult);

        return view;
    }
}

/*
 * Shows cities in a list that can be narrowed by a keyword, and hands the tapped city back to the
 * hosting CBusChooseCityActivity. setCities needs the views created in onCreateView, and it builds
 * a fresh adapter over the full list. The adapter's Filter rebuilds the visible rows from that
 * full list on every query. It also shows a no-result label when nothing matches.
 */
package com.valrivel.minyun.customBus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valrivel.entity.customBus.CBCityEntity;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

public class CBusCitySearchFragment extends Fragment

{
	private RecyclerView rvSearch;
	private CityAdapter cityAdapter;
	private TextView noResultView;

	private List<CBCityEntity> cities;
    private String keyword;

	/**
	 * Must run after onCreateView, since it uses rvSearch; each call replaces the adapter, and the
	 * new adapter copies every city, so the list starts unfiltered.
	 */
	public void setCities(List<CBCityEntity> cities) {
		this.cities = cities;
		cityAdapter = new CityAdapter();
		rvSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvSearch.setHasFixedSize(true);
		rvSearch.setAdapter(cityAdapter);
        // Applies the keyword straight away when one is held, so the new list opens already
        // filtered.
        if (keyword!=null){
            cityAdapter.getFilter().filter(keyword);
        }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.fragment_cscitysearch, container,false);
		rvSearch = (RecyclerView) root.findViewById(R.id.rv_search);
		noResultView = (TextView) root.findViewById(R.id.tv_noresult);
		return root;
	}

	private class CityAdapter extends RecyclerView.Adapter implements Filterable {
		/**
		 * Holds the rows currently shown; filtering always starts again from the full cities list,
		 * so a wider query can bring rows back.
		 */
		private List<CBCityEntity> filteredCities = new ArrayList<>();
		public CityAdapter() {
			filteredCities.clear();
			filteredCities.addAll(cities);
		}

		@Override
		public int getItemCount() {
			return filteredCities.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
									 int position) {
			bindCityViewHolder((CityViewHolder)holder,position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int arg1) {
			return createCityViewHolder(parent,arg1);
		}

		public CityViewHolder createCityViewHolder(ViewGroup parent,
				 int arg1) {
			final CityViewHolder holder = new CityViewHolder(LayoutInflater
					.from(getActivity()).inflate(R.layout.item_city, parent,
							false));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is read when the click happens, so it points into the current
					// filtered rows; the host must be a CBusChooseCityActivity or the cast fails.
					int position = holder.getAdapterPosition();
					((CBusChooseCityActivity) getActivity())
							.returnCity(filteredCities.get(position));
				}
			});

			return holder;
		}

		public void bindCityViewHolder(CityViewHolder holder, int position) {
			holder.nameText.setText(filteredCities.get(position).getCityName());
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected Filter.FilterResults performFiltering(CharSequence newString) {
					List<CBCityEntity> filterResultBeans = new ArrayList();
					for (CBCityEntity cityEntity : cities) {
						if (cityEntity.getPinyin().startsWith(newString.toString())
								|| cityEntity.getCityName().contains(newString)) {
							filterResultBeans.add(cityEntity);
						}
					}
					Filter.FilterResults filterResults = new Filter.FilterResults();
					filterResults.count = filterResultBeans.size();
					filterResults.values = filterResultBeans;
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence charSequence, Filter.FilterResults results) {
					// Runs on the UI thread and swaps in the matches; INVISIBLE keeps the label's
					// space in the layout when there are results.
					ArrayList<CBCityEntity> filterResultBeans = (ArrayList<CBCityEntity>) results.values;
					filteredCities.clear();
					filteredCities.addAll(filterResultBeans);
					noResultView.setVisibility(results.count==0?View.VISIBLE:View.INVISIBLE);
					CityAdapter.this.notifyDataSetChanged();
				}
			};
		}

		class CityViewHolder extends RecyclerView.ViewHolder {
			private TextView nameText;

			public CityViewHolder(View itemView) {
				super(itemView);
				nameText = (TextView) itemView.findViewById(R.id.tv_name);
			}
		}
	}
}

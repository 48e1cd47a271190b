/*
 * Lets the user find an address by keyword within a city and returns it to the caller. After 300
 * ms, message 2 puts the caller's city into `cityText` and attaches the POI adapter to the shared
 * `RecyclerView`. Each non-empty edit of the address field then runs an asynchronous POI search in
 * that city, and its results replace the list. Tapping a result returns `RESULT_OK` with city,
 * title, snippet and coordinates; the map button returns result code 1 with no data. Tapping the
 * city name swaps the same list to the city adapter, and choosing a city swaps back to POIs.
 */
package com.valrivel.minyun.interCityCar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class ICCarChooseCarAddressActivity extends ToolbarActivity implements View.OnClickListener {

	private int chooseType;
	private TextView chooseMapButton;
	/**
	 * 0 or 1 from the caller; message 2 copies `cityName` into the city text only for these two
	 * values.
	 */
	private int cityType;
	private LinearLayout cityLayout;
	private TextView cityText;
	private ImageView cityArrow;
	private LinearLayout cityContainer;
	private EditText citySearchEdit;
	private ImageView clearCityButton;
	private EditText addressEdit;
	private RelativeLayout searchLayout;
	private RecyclerView cityList;
	private CityAdapter cityAdapter;
	private PoiAdapter poiAdapter;
	private PoiSearch.OnPoiSearchListener poiListener;
	/**
	 * Overwritten in `onCreate` by the "city" extra, which is null when the caller sends none.
	 */
	private String cityName = "";
	/**
	 * Clearing the address text fires its watcher with empty text, and that watcher skips empty
	 * text, so no search starts.
	 */
	private void showCitySearch() {
		cityLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		addressEdit.setText("");
	}



	/**
	 * Reverses `showCitySearch` but leaves the address text as it is.
	 */
	private void showCityList() {
		searchLayout.setVisibility(View.GONE);
		cityLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Result code 1 with null data is what the caller treats as a request to pick on the map.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_map_address:
				setResult(1, null);
				finish();
				break;
			case R.id.tv_city:
				handler.sendEmptyMessage(0);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecaraddress);
		initToolbar();
		setToolbarTitle(getString(R.string.chooseaddress));
		Bundle bundle = getIntent().getExtras();
		cityType = bundle.getInt("cityType", 0);  //0:起点，1：终点
		cityName = getIntent().getStringExtra("city");
		chooseMapButton = (TextView) findViewById(R.id.choose_map_address);
		cityLayout = (LinearLayout) findViewById(R.id.layout_city);
		cityText = (TextView) findViewById(R.id.tv_city);
		cityArrow = (ImageView) findViewById(R.id.iv_city);
		cityContainer = (LinearLayout) findViewById(R.id.ll_city);
		citySearchEdit = (EditText) findViewById(R.id.et_city);
		clearCityButton = (ImageView) findViewById(R.id.iv_city_delete);
		addressEdit = (EditText) findViewById(R.id.et_addr);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_city);
		// Hidden until the city search field has text; its watcher below toggles it.
		clearCityButton.setVisibility(View.GONE);

		cityList = (RecyclerView) findViewById(R.id.rv_cityList);

		chooseMapButton.setOnClickListener(this);
		cityText.setOnClickListener(this);

		cityAdapter = new CityAdapter(this);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		cityList.setLayoutManager(manager);
		cityList.setHasFixedSize(true);
		cityList.setAdapter(cityAdapter);

		// Attached to the list only by message 2 or by choosing a city.
		poiAdapter = new PoiAdapter(this);

		manager.setOrientation(LinearLayoutManager.VERTICAL);

		// The city names come from the `city_tem` string array; `setCities` copies them into the
		// adapter's own list.
		String[] cities = getResources().getStringArray(R.array.city_tem);
		List<String> allCities = new ArrayList<>();
		for(int i = 0; i < cities.length; i++) {
			allCities.add(cities[i]);
		}
		cityAdapter.setCities(allCities);
		cityAdapter.notifyDataSetChanged();

		cityLayout.setVisibility(View.GONE);
		citySearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown exactly while the city search text is non-empty.
				if (!s.toString().isEmpty()) {
					clearCityButton.setVisibility(View.VISIBLE);
				} else {
					clearCityButton.setVisibility(View.GONE);
				}
			}
		});

		addressEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each non-empty edit starts a new search with the trimmed text and the city shown
				// at that moment. Empty text leaves the list as it was. Replies apply in arrival
				// order, so the list shows whichever search answered last.
				if (!s.toString().isEmpty()) {
					String newText = s.toString().trim();
					PoiSearch.Query query = new PoiSearch.Query(newText, "", cityText.getText().toString());
					PoiSearch poiSearch = new PoiSearch(ICCarChooseCarAddressActivity.this, query);
					poiSearch.setOnPoiSearchListener(poiListener);
					poiSearch.searchPOIAsyn();
				}
			}
		});
		// Gaining focus switches to the address-search layout before focus is requested again.
		addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					showCityList();
					addressEdit.setFocusable(true);
					addressEdit.requestFocus();
				}
			}
		});
		Bundle newBuddyBundle = getIntent().getExtras();
		chooseType = newBuddyBundle.getInt("ChooseType");

		// Needs a success code and a non-null query; a successful reply with no POIs empties the
		// list.
		poiListener = new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int rcode)
			{
				if(rcode != AMapException.CODE_AMAP_SUCCESS || poiResult.getQuery() == null)
					return;

				poiAdapter.setItems(poiResult.getPois());
				poiAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {

			}

		};
		// Delayed 300 ms and sent as message 2, which sets up the initial address-search state.
		handler.sendEmptyMessageDelayed(2, 300);
	}

	/**
	 * Message 0 enters city picking: search layout, focus on the city field and the city adapter.
	 * Message 2 enters address search with the POI adapter. Message 1 only switches the layout.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showCitySearch();
					citySearchEdit.setFocusable(true);
					citySearchEdit.requestFocus();
					cityList.setAdapter(cityAdapter);
					break;
				case 1:
					showCityList();
					break;
				case 2:
					if(cityType == 0 || cityType == 1)
						cityText.setText(cityName);
					showCityList();
					addressEdit.setFocusable(true);
					addressEdit.requestFocus();
					cityList.setAdapter(poiAdapter);
					break;
			}
			super.handleMessage(msg);
		}
	};

	public class CityViewHolder extends RecyclerView.ViewHolder
	{
		public LinearLayout layout;
		public TextView textView;

		public CityViewHolder(View view)
		{
			super(view);
			layout = (LinearLayout)view.findViewById(R.id.ll_layout);
			textView = (TextView)view.findViewById(R.id.tv_text);
		}
	}

	public class PoiViewHolder extends RecyclerView.ViewHolder
	{
		public LinearLayout layout;
		public TextView titleText,addressText;

		public PoiViewHolder(View view)
		{
			super(view);
			layout = (LinearLayout)view.findViewById(R.id.ll_layout);
			titleText = (TextView)view.findViewById(R.id.tv_title);
			addressText = (TextView)view.findViewById(R.id.tv_address);
		}
	}

	/**
	 * One view type; each row is a city name that, when tapped, becomes the search city.
	 */
	public class CityAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private List<String> cities;

		public CityAdapter(Context context)
		{
			this.context = context;
			cities = new ArrayList<String>();
		}

		public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType)
		{
			// Inflated without a parent, so the row gets explicit full-width params, since none
			// come from the layout root.
			View view = View.inflate(parent.getContext(), R.layout.item_city_chooseaddress, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
			return new CityViewHolder(view);
		}

		/**
		 * The click handler keeps the position from bind time. It sets the search city and swaps
		 * back to `poiAdapter`, whose items stay from the previous search until the next address
		 * edit.
		 */
		public void bindCity(CityViewHolder holder, final int position)
		{
			holder.textView.setText(cities.get(position));
			holder.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cityText.setText(cities.get(position));
					showCityList();
					addressEdit.setFocusable(true);
					addressEdit.requestFocus();
					cityList.setAdapter(poiAdapter);
				}
			});
		}

		/**
		 * Replaces the contents of the adapter's own list; the caller must call
		 * `notifyDataSetChanged`, as `onCreate` does.
		 */
		public void setCities(List<String> cs)
		{
			cities.clear();
			cities.addAll(cs);
		}

		@Override
		public int getItemCount() {
			return cities.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			CityViewHolder holder2 = (CityViewHolder)holder;
			bindCity(holder2, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			return createCityViewHolder(parent, viewType);
		}
	}
	public class PoiAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private List<PoiItem> items;


		public PoiAdapter(Context context)
		{
			this.context = context;
			items = new ArrayList<PoiItem>();
		}

		public PoiViewHolder createItemViewHolder(ViewGroup parent, int viewType)
		{
			View view = View.inflate(parent.getContext(), R.layout.item_addr, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
			return new PoiViewHolder(view);
		}

		/**
		 * The tap returns these extras under the keys the caller reads. "city" is the current city
		 * text, not the POI's own city.
		 */
		public void bindItem(PoiViewHolder holder, int position)
		{
			final PoiItem item = items.get(position);
			holder.titleText.setText(item.getTitle());
			holder.addressText.setText(item.getSnippet());

			holder.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("city", cityText.getText().toString());
					intent.putExtra("station", item.getTitle());
					intent.putExtra("address", item.getSnippet());
					intent.putExtra("longitude", item.getLatLonPoint().getLongitude());
					intent.putExtra("latitude", item.getLatLonPoint().getLatitude());
					setResult(Activity.RESULT_OK, intent);
					ICCarChooseCarAddressActivity.this.finish();
				}
			});

		}

		/**
		 * Same copy-in rule as `setCities`; the POI listener notifies right after calling it.
		 */
		public void setItems(List<PoiItem> cs)
		{
			items.clear();
			items.addAll(cs);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PoiViewHolder holder2 = (PoiViewHolder)holder;
			bindItem(holder2, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}
	}
}

/*
 * Lets the user pick a place and hands it back to the calling screen as an activity result. Two
 * panels share one RecyclerView: tapping the city text switches to the panel listing cities from a
 * string resource, and picking a city, or the delayed message 2 when cityType is 0, switches back
 * and shows address search results. Every non-empty edit of the address field starts an
 * asynchronous AMap PoiSearch limited to the city shown, and poiSearchListener loads matching
 * results into AddressAdapter. Tapping a result returns RESULT_OK with city, station, address and
 * coordinates rounded to six decimals; cancel returns code 0 with no data.
 */
package com.valrivel.minyun;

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
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView cancelView;
    private LinearLayout cityLayout;
    private TextView cityText;
    private ImageView cityIcon;
    private LinearLayout cityLinearLayout;
    private EditText cityEdit;
    private ImageView cityDeleteIcon;
    private EditText addressEdit;
    private ImageView addressDeleteIcon;
    private RelativeLayout addressLayout;
    private RecyclerView cityList;

    private CityAdapter cityAdapter;

    private AddressAdapter addressAdapter;

    private int chooseType = 0;

    /**
     * Read from the cityType extra with a default of 0; only 0 triggers the automatic switch with
     * the current city.
     */
    private int cityType = 0;

    /**
     * All searches start from addressEdit text changes, which come after onCreate has returned, so
     * by then this field is set.
     */
    private PoiSearch.OnPoiSearchListener poiSearchListener;



    /**
     * Clearing addressEdit fires its TextWatcher with empty text, which hides the address delete
     * icon and starts no search.
     */
    private void showAddressPanel() {
        cityLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        addressEdit.setText("");
    }

    /**
     * Leaves the list adapter and focus alone; each caller sets those itself.
     */
    private void showCityPanel() {
        addressLayout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The caller receives result code 0 and no data intent.
                setResult(0, null);
                finish();
                break;
            case R.id.tv_city:
                // The switch is posted instead of run directly, so it happens on a later pass of
                // the main loop.
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Panel switches. 0 hides layout_city, shows rl_city and lists cities. 1 only swaps the panels
     * back. 2 takes the city from getCity, swaps back and lists search results. Other codes
     * just reach the superclass.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showAddressPanel();
                    cityEdit.setFocusable(true);
                    cityEdit.requestFocus();
                    // Swapping the adapter on the shared RecyclerView is what changes the list
                    // content; cityAdapter keeps the names loaded in onCreate.
                    cityList.setAdapter(cityAdapter);
                    break;
                case 1:
                    showCityPanel();
                    break;
                case 2:
                    // The city set here is also what later address searches are limited to.
                    cityText.setText(MyApp.getInstance().getCity());
                    showCityPanel();
                    addressEdit.setFocusable(true);
                    addressEdit.requestFocus();
                    cityList.setAdapter(addressAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaddress);
        initToolbar();
        setToolbarTitle(getString(R.string.chooseaddress));
        // The starting intent must carry extras, since bundle is used without a null check; a
        // missing cityType key reads as 0.
        Bundle bundle = getIntent().getExtras();
        cityType = bundle.getInt("cityType",0);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cityLayout = (LinearLayout) findViewById(R.id.layout_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        cityIcon = (ImageView) findViewById(R.id.iv_city);
        cityLinearLayout = (LinearLayout) findViewById(R.id.ll_city);
        cityEdit = (EditText) findViewById(R.id.et_city);
        cityDeleteIcon = (ImageView) findViewById(R.id.iv_city_delete);
        addressEdit = (EditText) findViewById(R.id.et_addr);
        addressDeleteIcon = (ImageView) findViewById(R.id.iv_addr_delete);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_city);

        // Both delete icons start hidden, and the text watchers show them once their field holds
        // text.
        cityDeleteIcon.setVisibility(View.GONE);
        addressDeleteIcon.setVisibility(View.GONE);

        cityList = (RecyclerView) findViewById(R.id.rv_cityList);

        cancelView.setOnClickListener(this);

        cityText.setOnClickListener(this);
        cityAdapter = new CityAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityList.setLayoutManager(layoutManager);
        cityList.setHasFixedSize(true);
        cityList.setAdapter(cityAdapter);


        addressAdapter = new AddressAdapter(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Cities come from the city_tem string array resource, copied in order into a list for the
        // adapter.
        String data[] = getResources().getStringArray(R.array.city_tem);
        List<String> citys = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            citys.add(data[i]);
        }
        cityAdapter.setItems(citys);
        cityAdapter.notifyDataSetChanged();

        // layout_city starts hidden; the message 2 switch or a city pick shows it.
        cityLayout.setVisibility(View.GONE);

        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The check is on the raw text, so a field holding only spaces still shows the
                // delete icon.
                if (!s.toString().isEmpty()) {
                    cityDeleteIcon.setVisibility(View.VISIBLE);

                } else {
                    cityDeleteIcon.setVisibility(View.GONE);
                }

            }
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().isEmpty()) {
                    addressDeleteIcon.setVisibility(View.VISIBLE);

                    // The emptiness check uses the untrimmed text, so spaces alone still start a
                    // search, with the trimmed text as the keyword.
                    String newText = s.toString().trim();

                    // The empty second argument sets no category, and the third limits the search
                    // to the city now shown in cityText.
                    PoiSearch.Query query = new PoiSearch.Query(newText, "", cityText.getText().toString());
                    PoiSearch poiSearch = new PoiSearch(ChooseAddressActivity.this, query);
                    poiSearch.setOnPoiSearchListener(poiSearchListener);
                    // Each keystroke starts its own search, so replies can overlap; typing "a"
                    // then "ab" sends two queries, and if the "a" reply arrives last the listener
                    // drops it because "a" no longer matches the field.
                    poiSearch.searchPOIAsyn();


                } else {
                    addressDeleteIcon.setVisibility(View.GONE);
                }
            }
        });
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Only gaining focus acts; losing focus leaves the panels as they are.
                if (b) {
                    showCityPanel();
                    addressEdit.setFocusable(true);

                    addressEdit.requestFocus();

                }
            }
        });
        chooseType = this.getIntent().getExtras().getInt("ChooseType");
        // Only a cityType of 0 applies the current city. It is posted 300 ms later, so it runs
        // after onCreate has returned.
        if (cityType == 0)
        handler.sendEmptyMessageDelayed(2, 300);
        poiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

                // Only the success code for the text now typed replaces the list. Any other code,
                // or a reply to an earlier text, keeps the results on screen.
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    // The query string is the trimmed keyword the search was built with, so it is
                    // compared against the field trimmed the same way.
                    if (poiResult.getQuery() != null
                            && poiResult.getQuery().getQueryString().equals(addressEdit.getText().toString().trim())) {

                        // setItems replaces rather than appends, so the list shows the results of
                        // a single search.
                        addressAdapter.setItems(poiResult.getPois());
                        addressAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        };
    }
    public class CityViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView textView;

        public CityViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            textView = (TextView) itemView.findViewById(R.id.tv_text);

        }
    }
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView titleText;
        public TextView addressText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);

        }
    }
    /**
     * Holds the POI results now listed; setItems replaces them and the caller then calls
     * notifyDataSetChanged.
     */
    public class AddressAdapter extends RecyclerView.Adapter {
        private Context context;

        private List<PoiItem> poiItems;

        public AddressAdapter(Context context) {
            this.context = context;
            poiItems = new ArrayList<>();
        }

           @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AddressViewHolder) holder, position);
        }
        @Override
        public int getItemCount() {
            return poiItems.size();
        }

        public AddressViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the layout params from the item's root, so they are
            // set here: full width, height wrapping the content.
            View view = View.inflate(parent.getContext(), R.layout.item_addr, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new AddressViewHolder(view);
        }

        public void bindHolder(AddressViewHolder holder, final int position) {

            // The item is captured at bind time, so a tap returns the entry that row was showing.
            final PoiItem poiItem=poiItems.get(position);
            holder.titleText.setText(poiItem.getTitle());
            holder.addressText.setText(poiItem.getSnippet());
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    // The city comes from cityText, the picked or current city, not from the POI
                    // itself.
                    intent.putExtra("city",cityText.getText().toString());

                    intent.putExtra("station",poiItem.getTitle());
                    intent.putExtra("address",poiItem.getSnippet());

                    // Coordinates are rounded to six decimals: a longitude of 116.4073963 becomes
                    // Math.round(116407396.3) = 116407396, then 116.407396 after the division.
                    double longitude = Math.round(poiItem.getLatLonPoint().getLongitude() * 1000000.0) ;
                    longitude = longitude / 1000000.0;
                    intent.putExtra("longitude",longitude);
                    double latitude = Math.round(poiItem.getLatLonPoint().getLatitude() * 1000000.0) ;
                    latitude = latitude / 1000000.0;
                    intent.putExtra("latitude",latitude);

                    // The caller gets RESULT_OK with city, station, address, longitude and
                    // latitude extras, and the screen closes.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        /**
         * Copies into the adapter's own list and does not notify; the caller must call
         * notifyDataSetChanged.
         */
        public void setItems(List<PoiItem> items) {
            poiItems.clear();
            poiItems.addAll(items);
        }

    }
    /**
     * Lists the city names from the string resource; tapping one picks that city for later address
     * searches.
     */
    public class CityAdapter extends RecyclerView.Adapter {
        private Context context;

        private List<String> cityNames;

        public CityAdapter(Context context) {
            this.context = context;
            cityNames = new ArrayList<>();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CityViewHolder) holder, position);
        }
        @Override
        public int getItemCount() {
            return cityNames.size();
        }

        public CityViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_city_chooseaddress, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new CityViewHolder(view);
        }

        public void bindHolder(CityViewHolder holder, final int position) {

            holder.textView.setText(cityNames.get(position));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does the same switch as message 2 but with the tapped name; results from the
                    // previous city stay listed until a new search replaces them.
                    cityText.setText(cityNames.get(position));
                    showCityPanel();
                    addressEdit.setFocusable(true);
                    addressEdit.requestFocus();
                    cityList.setAdapter(addressAdapter);
                }
            });
        }
        /**
         * Copies the names into the adapter's own list and does not notify; onCreate calls
         * notifyDataSetChanged right after.
         */
        public void setItems(List<String> items) {
            cityNames.clear();
            cityNames.addAll(items);
        }

    }
}

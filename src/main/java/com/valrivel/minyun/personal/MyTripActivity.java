/*
 * Lists the account's orders of every service and opens the right detail screen for a tapped one.
 * loadOrders fetches raw JSON through getUserOrders, builds TripOrderInfo items with
 * TripOrderDeserializer and fills TripAdapter, both at start and on swipe refresh; its empty view
 * moves from loading to empty or network error. openDetail picks a detail request by order type
 * and shows progress, and a DetailOpener subclass turns the answer into the Intent for that
 * screen. On either path errcode 1 re-runs the same step through ensureLogin, and the shared
 * errorListener hides the progress on transport failures.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetOrderCarHailingResult;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.entity.interCityCar.GetICCOrderResult;
import com.valrivel.entity.TripOrderInfo;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.busticket.BTOrderDetailActivity;
import com.valrivel.minyun.carhailing.CHOrderTripActivity;
import com.valrivel.minyun.customBus.CBusCancelOrderDetailActivity;
import com.valrivel.minyun.customBus.CBusOrderDetailActivity;
import com.valrivel.minyun.interCityCar.ICCarOrderTripActivity;
import com.valrivel.minyun.taxi.TaxiOrderTripActivity;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.minyun.utils.TripOrderDeserializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程: the orders of the account, newest first; a tap opens the order's detail screen.
 */
public class MyTripActivity extends ToolbarActivity {
    private SwipeRefreshLayout refreshLayout;
    private TripAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytrip);
        initToolbar();
        setToolbarTitle(getString(R.string.mytrip));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TripAdapter(new ArrayList<TripOrderInfo>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                openDetail(adapter.getItem(position));
            }
        });
        // Shown while the list is empty; loadOrders later swaps it for the empty layout or the
        // network-error layout.
        adapter.setEmptyView(R.layout.layout_loading, (ViewGroup) recyclerView.getParent());
        loadOrders();
    }

    /** Opens the detail screen of the order's type (0 bus ticket, 12 custom bus, 36 taxi, 40 car hailing, 48 intercity car), with the order as getorder answers it. */
    private void openDetail(final TripOrderInfo order) {
        // Example: type 12 in state 3 opens CBusOrderDetailActivity at once with only the id and
        // the time, with no request and no progress. Type 12 in state 8 goes on to fetch the order
        // first.
        if (order.getOrder_type() == 12 && order.getOrder_state() != 8) {
            startActivity(new Intent(this, CBusOrderDetailActivity.class).putExtra("order_id", order.getOrder_id())
                    .putExtra("order_time", order.getOrder_time()));
            return;
        }
        // Shown before every request branch. Each outcome, answer or error, hides it again, and an
        // unknown type hides it straight away.
        showProgress();
        if (order.getOrder_type() == 12) {
            // getorder answers with the custom-bus GetOrderResult, which is a different class from
            // the imported bus-ticket GetOrderResult; hence the full name.
            MyApp.getInstance().getCbWebAPI().getorder(order.getOrder_id(), new DetailOpener<com.valrivel.entity.customBus.GetOrderResult>(order) {
                @Override
                Intent screen(com.valrivel.entity.customBus.GetOrderResult result) {
                    // The screen gets both the list entry and the fetched result.
                    return new Intent(MyTripActivity.this, CBusCancelOrderDetailActivity.class)
                            .putExtra("myorder", order).putExtra("getorderresult", result);
                }
            }, errorListener);
        } else if (order.getOrder_type() == 0) {
            MyApp.getInstance().getPWebAPI().getOrder(order.getOrder_id(), new DetailOpener<GetOrderResult>(order) {
                @Override
                Intent screen(GetOrderResult result) {
                    return new Intent(MyTripActivity.this, BTOrderDetailActivity.class)
                            .putExtra("myorder", order).putExtra("getorderresult", result);
                }
            }, errorListener);
        } else if (order.getOrder_type() == 36 || order.getOrder_type() == 40) {
            // Both these types share one request and differ only in the activity that screen()
            // picks.
            MyApp.getInstance().getPWebAPI().getOrderCarHailing(order.getOrder_id(), new DetailOpener<GetOrderCarHailingResult>(order) {
                @Override
                Intent screen(GetOrderCarHailingResult result) {
                    return new Intent(MyTripActivity.this, order.getOrder_type() == 36 ? TaxiOrderTripActivity.class
                            : CHOrderTripActivity.class).putExtra("orderCarHailing", result);
                }
            }, errorListener);
        } else if (order.getOrder_type() == 48) {
            MyApp.getInstance().getIccWebAPI().getOrderICCar(order.getOrder_id(), new DetailOpener<GetICCOrderResult>(order) {
                @Override
                Intent screen(GetICCOrderResult result) {
                    return new Intent(MyTripActivity.this, ICCarOrderTripActivity.class).putExtra("getICCOrderResult", result);
                }
            }, errorListener);
        } else {
            // An unknown type opens nothing; the progress shown above is taken down again.
            hideProgress();
        }
    }

    /** Opens the screen for the order's detail; asks for a login and tries again on errcode 1. */
    private abstract class DetailOpener<T extends BaseResult> implements Response.Listener<T> {
        /**
         * Kept so that a retry after errcode 1 can run openDetail again with the same order.
         */
        private final TripOrderInfo order;

        DetailOpener(TripOrderInfo order) {
            this.order = order;
        }

        /**
         * Builds the Intent for the detail screen from a successful answer; it is called only when
         * errcode is 0.
         */
        abstract Intent screen(T result);

        @Override
        public void onResponse(T result) {
            // Hidden first on every answer; a retry through openDetail shows it again.
            hideProgress();
            if (result.getErrcode() == 1) {
                ensureLogin(new Runnable() {
                    @Override
                    public void run() {
                        // Goes back through openDetail, so the type dispatch and the progress run
                        // anew.
                        openDetail(order);
                    }
                }, 0);
            } else if (result.getErrcode() == 0) {
                startActivity(screen(result));
            } else {
                ToastHelper.showToast(MyTripActivity.this, getString(R.string.failinfo) + result.getErrmsg());
            }
        }
    }

    /**
     * One listener shared by all four detail requests. As a field initializer it exists before
     * onCreate runs, so every openDetail call can use it.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            ToastHelper.showToast(MyTripActivity.this, getString(R.string.requestfailinfo));
        }
    };

    private void loadOrders() {
        // The answer comes as a raw String and is parsed by hand, so each list element can go
        // through TripOrderDeserializer.
        MyApp.getInstance().getPWebAPI().getUserOrders("", 1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped first on every answer, success or not, so the swipe spinner ends
                // whatever the outcome.
                refreshLayout.setRefreshing(false);
                JsonObject result = JsonParser.parseString(response).getAsJsonObject();
                // errcode 1 asks ensureLogin to rerun loadOrders, 0 fills the list, and any other
                // code shows errmsg while keeping the rows already shown.
                int errcode = result.get("errcode").getAsInt();
                if (errcode == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadOrders();
                        }
                    }, 0);
                } else if (errcode == 0) {
                    // The deserializer is registered only for TripOrderInfo, and a new Gson is
                    // built on each successful load.
                    Gson gson = new GsonBuilder().registerTypeAdapter(TripOrderInfo.class, new TripOrderDeserializer()).create();
                    List<TripOrderInfo> orders = new ArrayList<>();
                    for (JsonElement element : result.getAsJsonArray("order_list")) {
                        TripOrderInfo order = gson.fromJson(element, TripOrderInfo.class);
                        // Elements that come back as null are skipped; for example, 5 elements
                        // with one null give 4 rows.
                        if (order != null) {
                            orders.add(order);
                        }
                    }
                    if (orders.isEmpty()) {
                        // Set before setNewData, so an empty answer shows the empty layout instead
                        // of the loading one. A non-empty answer leaves the empty view as it was,
                        // unseen behind the rows.
                        adapter.setEmptyView(R.layout.layout_empty, (ViewGroup) recyclerView.getParent());
                    }
                    // Replaces all rows, so a refresh never appends duplicates.
                    adapter.setNewData(orders);
                } else {
                    ToastHelper.showToast(MyTripActivity.this, getString(R.string.failinfo) + result.get("errmsg").getAsString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // The rows already shown stay; the error layout appears only when the list is
                // empty.
                adapter.setEmptyView(R.layout.layout_networkerror, (ViewGroup) recyclerView.getParent());
            }
        });
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    private static class TripAdapter extends BaseQuickAdapter<TripOrderInfo, BaseViewHolder> {
        TripAdapter(List<TripOrderInfo> data) {
            super(R.layout.item_trip, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TripOrderInfo item) {
            // The price is prefixed with "￥", so a price of 12.5 reads "￥12.5".
            helper.setText(R.id.tv_trip_name, item.getOrder_name())
                    .setText(R.id.tv_trip_state, item.getState_name())
                    .setText(R.id.tv_trip_time, item.getOrder_time())
                    .setText(R.id.tv_trip_price, "￥" + item.getOrder_price());
        }
    }
}

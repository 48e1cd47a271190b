/*
 * Lists red-packet coupons in one of two modes chosen from the launch intent. With no route id it
 * shows every coupon the user holds; with a route id it asks the server for the coupons usable on
 * that trip and lets a tap return the chosen coupon to the caller. Both loaders clear the list,
 * call the shared web API, repeat the call after an automatic login on error code 1, and switch
 * the adapter's empty view between loading, empty and network-error layouts. Swipe-to-refresh and
 * a tap on the error view both re-enter loadCoupons, and the adapter draws each row according to
 * the current mode.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.graphics.Color;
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
import com.valrivel.entity.Coupon;
import com.valrivel.entity.GetUserAllCouponsResult;
import com.valrivel.entity.GetUserCouponsPara;
import com.valrivel.entity.GetUserCouponsResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends ToolbarActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CouponAdapter couponAdapter;
    private View networkErrorView;

    // 0: all coupons of the user, 1: coupons usable for the given ticket
    private int couponMode;
    /**
     * Trip details from the intent extras; each defaults to 0 when missing and is only sent in the
     * usable-coupon query.
     */
    private int startStationId;
    private int endStationId;
    private int busiType;
    private int routeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        initToolbar();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadCoupons();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        startStationId = getIntent().getIntExtra("startid", 0);
        endStationId = getIntent().getIntExtra("endid", 0);
        busiType = getIntent().getIntExtra("ordertype", 0);
        routeId = getIntent().getIntExtra("rid", 0);

        // The route id alone picks the mode: launching with rid 0, or without it, lists all
        // coupons, while rid 12 selects the usable coupons for route 12.
        if (routeId == 0) {
            couponMode = 0;
            setToolbarTitle(getString(R.string.mycoupon));
        } else {
            couponMode = 1;
            setToolbarTitle(getString(R.string.busticketcoupon));
        }

        couponAdapter = new CouponAdapter(R.layout.item_coupon, new ArrayList<Coupon>());
        recyclerView.setAdapter(couponAdapter);
        // Picking a red packet for an order hands it back to the order form ("不使用红包" is coupon 0).
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In the list-all mode rows can be tapped but nothing happens.
                if (couponMode == 1) {
                    setResult(RESULT_OK, new Intent().putExtra("coupon", couponAdapter.getItem(position)));
                    finish();
                }
            }
        });
        // The loading layout is the first empty view, shown until a load either fills the list or
        // replaces it with the empty or error layout.
        couponAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup) recyclerView.getParent());

        // Inflated once without attaching, so the same view can be handed to setEmptyView each
        // time a request fails.
        networkErrorView = getLayoutInflater().inflate(R.layout.layout_networkerror, (ViewGroup) recyclerView.getParent(), false);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading layout before retrying, so the user sees the
                // request is running again.
                couponAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup) recyclerView.getParent());
                loadCoupons();
            }
        });

        loadCoupons();
    }

    private void loadCoupons() {
        if (couponMode == 0) {
            loadAllCoupons();
        } else {
            loadUserCoupons();
        }
    }

    private void loadUserCoupons() {
        GetUserCouponsPara para = new GetUserCouponsPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setStartstation_id(startStationId);
        para.setEndstation_id(endStationId);
        para.setBusi_type(busiType);
        // The route id fills the fulltkid field of the query.
        para.setFulltkid(routeId);
        // Clearing first makes the empty view visible while the request runs, instead of leaving
        // the previous results on screen.
        couponAdapter.setNewData(new ArrayList<Coupon>());
        MyApp.getInstance().getPWebAPI()
                .getUserCoupons(para, new Response.Listener<GetUserCouponsResult>() {
                    @Override
                    public void onResponse(GetUserCouponsResult response) {
                        // The refresh spinner is stopped on every reply, including the code-1 case
                        // that starts a retry.
                        refreshLayout.setRefreshing(false);
                        // Code 1 triggers an automatic login with a callback that runs this same
                        // query again; code 0 is success; any other code only shows a toast, and
                        // the list stays cleared.
                        if (response.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI()
                                    .automaticlogin(new Runnable() {
                                        @Override public void run() {
                                            loadUserCoupons();
                                        }
                                    });
                        } else if (response.getErrcode() == 0) {
                            // An empty result swaps in the empty layout; the list is already empty
                            // from the clear above.
                            if (response.getCoupon_list().size() == 0) {
                                couponAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup) recyclerView.getParent());
                            } else {
                                couponAdapter.setNewData(response.getCoupon_list());
                            }
                        } else {
                            ToastHelper.showToast(MyCouponActivity.this, getString(R.string.getcouponfailinfo)+response.getErrmsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        // A failed request shows the reusable error view, whose tap handler
                        // reloads.
                        couponAdapter.setEmptyView(networkErrorView);
                        error.printStackTrace();
                    }
                });
    }

    private void loadAllCoupons() {
        couponAdapter.setNewData(new ArrayList<Coupon>());
        MyApp.getInstance().getPWebAPI()
                .getUserAllCoupons(1, new Response.Listener<GetUserAllCouponsResult>() {
                    @Override
                    public void onResponse(GetUserAllCouponsResult response) {
                        refreshLayout.setRefreshing(false);
                        if (response.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI()
                                    .automaticlogin(new Runnable() {
                                        @Override public void run() {
                                            loadAllCoupons();
                                        }
                                    });
                        } else if (response.getErrcode() == 0) {
                            // The empty layout is installed before setNewData, so an empty result
                            // shows it and a non-empty one hides it.
                            if (response.getCoupon_list().size() == 0) {
                                couponAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup) recyclerView.getParent());
                            }
                            couponAdapter.setNewData(response.getCoupon_list());
                        } else {
                            ToastHelper.showToast(MyCouponActivity.this, getString(R.string.getcouponfailinfo)+response.getErrmsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        couponAdapter.setEmptyView(networkErrorView);
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Draws each coupon row from the activity's couponMode, so the same adapter serves both modes;
     * convert delegates everything to bindCoupon.
     */
    public class CouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
        public CouponAdapter(int layoutResId, List<Coupon> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coupon item) {
            bindCoupon(helper, item);
        }

        protected void bindCoupon(BaseViewHolder holder, Coupon item) {
            int rpImageId, rpTitleTextColor, rpContentTextColor;
            String title, content;

            // In the list-all mode only coupons whose state is "已领取" get the red image and
            // colours; any other state is drawn with the grey image and grey text.
            if (couponMode == 0) {
                rpImageId = R.mipmap.hb_01;

                if (item.getCoupon_state().equals("已领取")) {
                    rpTitleTextColor = Color.parseColor("#CC0000");
                    rpContentTextColor = Color.parseColor("#000000");
                } else {
                    rpImageId = R.mipmap.hb_02;
                    rpTitleTextColor = Color.parseColor("#727272");
                    rpContentTextColor = Color.parseColor("#727272");
                }

                title = "红包:￥" + item.getCoupon_fee();
                String busiTypeStr = "";
                // Business type 0 and 32 add a restriction label to the content, and other types
                // add none; for example fee 5, minimum 30 and type 32 give "红包:￥5" over
                // "满30元/仅限定制巴士/有效期:" followed by the end date.
                if (item.getBusi_type() == 0) {
                    busiTypeStr = "仅限汽车票/";
                } else if (item.getBusi_type() == 32) {
                    busiTypeStr = "仅限定制巴士/";
                }
                content = "满" + item.getOrder_min_fee() + "元/" + busiTypeStr +"有效期:" + item.getEnd_date();
            } else {
                // Coupon id 0 is the "no red packet" row, with its own image and no content text.
                if (item.getCoupon_id() == 0) {
                    rpImageId = R.mipmap.hb_03;
                    rpTitleTextColor = Color.parseColor("#000000");
                    // A colour of 0 is fully transparent in Android's ARGB ints, so the empty
                    // content line draws nothing.
                    rpContentTextColor = 0;
                    title = "不使用红包";
                    content = "";
                } else {
                    rpImageId = R.mipmap.hb_01;
                    rpTitleTextColor = Color.parseColor("#CC0000");
                    rpContentTextColor = Color.parseColor("#000000");
                    title = "红包:￥" + item.getCoupon_fee();
                    content = "满" + item.getOrder_min_fee() + "元/有效期:" + item.getEnd_date();
                }
            }

            holder.setImageResource(R.id.iv_rp_image, rpImageId);
            holder.setTextColor(R.id.tv_rp_title, rpTitleTextColor);
            holder.setTextColor(R.id.tv_rp_content, rpContentTextColor);
            holder.setText(R.id.tv_rp_title, title);
            holder.setText(R.id.tv_rp_content, content);
        }
    }
}

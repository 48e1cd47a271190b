/*
 * Runs the bus-ticket search screen. Tapping the start, end or date field opens a picker activity
 * for a result, and onActivityResult writes each picked name into a TextView's text and its id
 * into that view's tag. A search checks both names, stores the pair in the "SEARCHSCHEDULE"
 * history cache, refreshes the history grid and opens BusSchedulesActivity with the names, ids and
 * date as extras. The banner starts with three local images, which a successful notice request
 * replaces with remote ones, and the marquee shows text notices. onPause stops both animations and
 * onResume restarts them, with banner turning gated by bannerAutoTurn.
 */
package com.valrivel.minyun.busticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sunfusheng.marqueeview.MarqueeView;
import com.transitionseverywhere.ChangeText;
import com.transitionseverywhere.TransitionManager;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.GetnoticesResult;
import com.valrivel.entity.SearchHistory;
import com.valrivel.entity.busticket.GetEndStationsResult;
import com.valrivel.entity.busticket.GetStartStationsResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.personal.RegisterApplyActivity;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.utils.DialogUtil;
import com.valrivel.minyun.utils.SearchHistoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 主界面
 */

public class BusTicketMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult in onClick, so onActivityResult can tell
     * which picker returned.
     */
    private static int requestStartCity = 1;
    private static int requestEndCity = 2;
    private static int requestDate = 3;

    private TextView startCityText;
    private TextView endCityText;
    private TextView startTimeText;
    private TextView searchButton;
    private ImageView swapButton;
    private ConvenientBanner banner;
    private MarqueeView noticeMarquee;
    private Dialog loadingDialog;

    /**
     * The history views stay null until showHistory first gets a non-empty list and inflates the
     * ViewStub.
     */
    private LinearLayout stationLayout;
    private TimePickerView pickerView = null;
    private TextView clearHistoryText;
    private View historyView;
    private RecyclerView historyList;

    private List<Integer> bannerImages = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    private List<GetnoticesResult.MsgListBean> bannerNotices;
    private List<String> marqueeTexts = new ArrayList<>();
    /**
     * A marquee click indexes this list by the clicked position, so it must stay aligned with
     * marqueeTexts; both are rebuilt together from the same response.
     */
    private List<GetnoticesResult.MsgListBean> marqueeNotices;
    /**
     * Set to false when fewer than two remote banner items arrive, so onResume does not restart
     * turning for a single page.
     */
    private boolean bannerAutoTurn = true;
    /**
     * The four temp fields are only written and read inside the swap case of onClick.
     */
    private String tempStartName;
    private String tempEndName;
    private Object tempStartTag;
    private Object tempEndTag;
    /**
     * Shared by every navigation in this fragment; each use builds a new Intent before starting
     * it.
     */
    private Intent launchIntent;


    public static BusTicketMainFragment newInstance() {
        return new BusTicketMainFragment();
    }

    //在Fragment中添加搜索历史视图
    private void showHistory(View root, List<SearchHistory> searchHistories){
        // A non-empty list shows the grid, inflating the stub only on first use, and an empty list
        // hides it. If history was never shown, an empty list returns early, because historyList
        // would still be null at the final setNewData call.
        if(searchHistories.size() > 0) {
            if(historyView == null) {
                // The stub is inflated only once, guarded by historyView being null, because after
                // inflation the stub leaves the hierarchy and a second findViewById on it would
                // find nothing.
                historyView = ((ViewStub) root.findViewById(R.id.view_history)).inflate();
                historyList = (RecyclerView) historyView.findViewById(R.id.rv_history);
                clearHistoryText = (TextView) historyView.findViewById(R.id.tv_clear);
                clearHistoryText.setOnClickListener(this);

                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in);
                historyView.startAnimation(animation);
                historyView.setVisibility(View.VISIBLE);

                // Two columns, one search pair per cell, each labelled "start--end" by
                // HistoryAdapter.
                historyList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                HistoryAdapter historyAdapter = new HistoryAdapter(R.layout.item_searchhistory_busschedule, searchHistories);
                historyList.setAdapter(historyAdapter);

                historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A history tap fills both fields with the saved names and keys, then
                        // searches at once. The tag becomes the saved String key rather than the
                        // int from a station pick.
                        SearchHistory searchHistory = (SearchHistory)adapter.getItem(position);
                        startCityText.setText(searchHistory.getName());
                        startCityText.setTag(searchHistory.getKey());
                        endCityText.setText(searchHistory.getName2());
                        endCityText.setTag(searchHistory.getKey2());
                        searchSchedule();
                    }
                });
            }
            // Runs on every non-empty call, so a grid hidden by clearing becomes visible again
            // without being inflated again.
            historyView.setVisibility(View.VISIBLE);
        }else {
            if(historyView == null)
                return;
            historyView.setVisibility(View.INVISIBLE);
        }

        // Both the show path and the hide path reach this point. After a clear, the adapter is
        // left holding an empty list behind the invisible view.
        HistoryAdapter historyAdapter = (HistoryAdapter)historyList.getAdapter();
        historyAdapter.setNewData(searchHistories);
    }

    //加载轮播广告
    private void loadBanner(){
        // Errcode 1 triggers an automatic login, which then retries this same request. Errcode 0
        // with notice type "images" and at least one item replaces the banner pages. Any other
        // outcome, including a network error, leaves the local images in place.
        MyApp.getInstance().getPWebAPI().getnotices("carticket_home_top", new Response.Listener<GetnoticesResult>() {
            @Override
            public void onResponse(GetnoticesResult response) {
                if(response.getErrcode() == 1){
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner();
                        }
                    });
                }else if(response.getErrcode() == 0 && response.getNotice_type().equals("images") && response.getMsg_list().size() > 0){
                    // Each notice's content string is passed to ImageUrlHolder, which hands it to
                    // ImageLoader as the image address.
                    bannerTitles.clear();
                    for(int i = 0; i < response.getMsg_list().size(); i++){
                        bannerTitles.add(response.getMsg_list().get(i).getContent());
                    }
                    bannerNotices = response.getMsg_list();
                    banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public Holder createHolder() {
                            return new ImageUrlHolder();
                        }
                    }, bannerTitles).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                }
                            });

                    // Example: one notice disables swiping and auto-turning and clears
                    // bannerAutoTurn. Three notices enable swiping and turn pages every 5000 ms.
                    if(response.getMsg_list().size() < 2) {
                        banner.setManualPageable(false);
                        bannerAutoTurn = false;
                        banner.stopTurning();
                    }
                    else {
                        banner.setManualPageable(true);
                        bannerAutoTurn = true;
                        banner.startTurning(5000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    //加载跑马灯通知
    private void loadMarquee(){
        // Same errcode handling as loadBanner. On errcode 0, the marquee shows each notice's
        // title.
        MyApp.getInstance().getPWebAPI().getnoticestext(new Response.Listener<GetnoticesResult>() {
            @Override
            public void onResponse(GetnoticesResult response) {
                if(response.getErrcode() == 1){
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadMarquee();
                        }
                    });
                }else if(response.getErrcode() == 0){
                    marqueeTexts.clear();
                    for(int i = 0; i < response.getMsg_list().size(); i++){
                        marqueeTexts.add(response.getMsg_list().get(i).getTitle());
                    }
                    marqueeNotices = response.getMsg_list();
                    noticeMarquee.startWithList(marqueeTexts);
                    noticeMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TextView textView) {
                            // Opens RegisterApplyActivity with the link URL of the notice at the
                            // tapped position and the tapped text as its title.
                            launchIntent = new Intent(getActivity(), RegisterApplyActivity.class);
                            launchIntent.putExtra("url", marqueeNotices.get(position).getLink_url());
                            launchIntent.putExtra("title", textView.getText().toString());
                            startActivity(launchIntent);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    //搜索车次
    private void searchSchedule(){
        // Only the two names are required; the date field is always filled, because onCreateView
        // sets today's date.
        if(TextUtils.isEmpty(startCityText.getText())){
            ToastHelper.showToast(getContext(), "请选择出发城市");
            return;
        }
        if(TextUtils.isEmpty(endCityText.getText())){
            ToastHelper.showToast(getContext(), "请选择到达城市");
            return;
        }
        // String.valueOf turns both the int tag from a station pick and the String key from a
        // history pick into the same text form for the cache and the extras.
        SearchHistory searchHistory = new SearchHistory(String.valueOf(startCityText.getTag()), startCityText.getText().toString(), String.valueOf(endCityText.getTag()), endCityText.getText().toString());
        SearchHistoryCache.addSearchHistory(getActivity(), "SEARCHSCHEDULE", searchHistory);
        // The history is read back from the cache after the add, so the grid shows whatever the
        // cache stored rather than the local object.
        List<SearchHistory> searchHistories = SearchHistoryCache.getSearchHistory(getContext(), "SEARCHSCHEDULE");
        showHistory(getView(), searchHistories);

        // The ride date is passed as the date field's text, either today's date from onCreateView
        // or a yyyy-MM-dd value from ChooseDateActivity. Every other non-name extra is a constant.
        launchIntent = new Intent(getActivity(), BusSchedulesActivity.class);
        launchIntent.putExtra("ridedate", startTimeText.getText().toString());
        launchIntent.putExtra("preorderdays", 14);
        launchIntent.putExtra("startname", startCityText.getText().toString());
        launchIntent.putExtra("startid", String.valueOf(startCityText.getTag()));
        launchIntent.putExtra("endname", endCityText.getText().toString());
        launchIntent.putExtra("endid", String.valueOf(endCityText.getTag()));
        launchIntent.putExtra("orgid", 0);
        launchIntent.putExtra("type", 0);
        launchIntent.putExtra("ordertype", 0);
        launchIntent.putExtra("order_id", 0);
        startActivity(launchIntent);
    }

    //Fragment跳转后接受带回来的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing, because only RESULT_OK results are applied.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == requestStartCity){
                GetStartStationsResult.StationListBean station = (GetStartStationsResult.StationListBean) data.getSerializableExtra("start");
                if(station != null){
                    // The text and tag are replaced only when there is no tag yet or the station
                    // id differs from the current tag. The tag is an int, or a String after a
                    // history pick, so both are compared as text.
                    if(startCityText.getTag() == null || !String.valueOf(station.getStation_id()).equals(String.valueOf(startCityText.getTag()))) {
                        startCityText.setText(station.getStation_name());
                        startCityText.setTag(station.getStation_id());
                    }
                }
            }else if(requestCode == requestEndCity){
                // The destination picker sends one of two bean types under "end", and the
                // "is_common" flag selects which cast applies; both carry an area name and an area
                // id.
                if(data.getStringExtra("is_common").equals("Y")) {
                    GetEndStationsResult.CommonListBean listBean = (GetEndStationsResult.CommonListBean)data.getSerializableExtra("end");
                    if (listBean != null) {
                        endCityText.setText(listBean.getArea_name());
                        endCityText.setTag(listBean.getArea_id());
                    }
                }else {
                    GetEndStationsResult.StationListBean station = (GetEndStationsResult.StationListBean) data.getSerializableExtra("end");
                    if (station != null) {
                        endCityText.setText(station.getArea_name());
                        endCityText.setTag(station.getArea_id());
                    }
                }
            }else if(requestCode == requestDate){
                // The value is the "yyyy-MM-dd" string built by ChooseDateActivity.returnDate.
                startTimeText.setText(data.getStringExtra("date"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_startcity:
                launchIntent = new Intent(getActivity(), StartStationListActivity.class);
                startActivityForResult(launchIntent, requestStartCity);
                break;
            case R.id.tv_endcity:
                launchIntent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(launchIntent, requestEndCity);
                break;
            case R.id.tv_starttime:
                launchIntent = new Intent(getActivity(), ChooseDateActivity.class);
                // The current date text is sent so ChooseDateActivity can open on it; that screen
                // splits it on "-" into year, month and day.
                launchIntent.putExtra("date", startTimeText.getText().toString());
                startActivityForResult(launchIntent, requestDate);
                break;
            case R.id.btn_search:
                searchSchedule();
                break;
            case R.id.iv_swap:
                // The transition has to begin before the setText calls so that ChangeText captures
                // the old text and animates to the new.
                TransitionManager.beginDelayedTransition(stationLayout, new ChangeText().setChangeBehavior(3));
                // Text and tag are swapped together so each station id stays with its name; an
                // empty field swaps as empty text with its tag.
                tempStartName = startCityText.getText().toString();
                tempStartTag = startCityText.getTag();
                tempEndName = endCityText.getText().toString();
                tempEndTag = endCityText.getTag();
                startCityText.setText(tempEndName);
                startCityText.setTag(tempEndTag);
                endCityText.setText(tempStartName);
                endCityText.setTag(tempStartTag);
                break;
            case R.id.tv_clear:
                // Passing an empty list hides the grid through showHistory's else branch.
                SearchHistoryCache.clearSearchHistory(getActivity(), "SEARCHSCHEDULE");
                showHistory(getView(), new ArrayList<SearchHistory>());
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_busticket_main, container, false);
        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

        noticeMarquee = (MarqueeView)view.findViewById(R.id.marqueeView);
        startCityText = (TextView)view.findViewById(R.id.tv_startcity);
        endCityText = (TextView)view.findViewById(R.id.tv_endcity);
        startTimeText = (TextView)view.findViewById(R.id.tv_starttime);
        searchButton = (TextView) view.findViewById(R.id.btn_search);
        swapButton = (ImageView)view.findViewById(R.id.iv_swap);
        stationLayout = (LinearLayout)view.findViewById(R.id.ll_station);

        startCityText.setOnClickListener(this);
        endCityText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        swapButton.setOnClickListener(this);

        // The ride date defaults to today until a date is picked.
        startTimeText.setText(DateUtils.getStringDateShort());
        // Local drawables shown as banner pages until a successful loadBanner response replaces
        // them.
        bannerImages.add(R.mipmap.bust_1);
        bannerImages.add(R.mipmap.bust_2);
        bannerImages.add(R.mipmap.bust_3);
        // Shows any saved searches as soon as the view is created; with none saved, the stub stays
        // uninflated.
        List<SearchHistory> searchHistories = SearchHistoryCache.getSearchHistory(getContext(), "SEARCHSCHEDULE");
        showHistory(view, searchHistories);

        //初始本地图片集合
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new ResourceImageHolder();
            }
        }, bannerImages).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        startTimeText.setTag(3);

        // Both requests run asynchronously, and their callbacks use banner and noticeMarquee,
        // which must already be assigned above.
        loadBanner();
        loadMarquee();

        loadingDialog = DialogUtil.createLoadingDialog(getActivity(), "");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
        noticeMarquee.stopFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner restarts only if the last remote load had two or more pages, or if no remote
        // load has cleared the flag yet.
        if(bannerAutoTurn)
            banner.startTurning(5000);
        noticeMarquee.start();
    }

    /**
     * Page holder for remote banners: createView builds one ImageView per page, then UpdateUI
     * receives that page's string from bannerTitles and loads it with ImageLoader.
     */
    public class ImageUrlHolder implements Holder {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            showImage(context, position, (String)data);
        }

        public void showImage(Context context,int position, String data){
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }

    /**
     * Page holder for the initial local banner: data is a drawable resource id from bannerImages,
     * set directly on the page's ImageView.
     */
    public class ResourceImageHolder implements Holder {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            showImageResource(context, position, (Integer)data);
        }

        public void showImageResource(Context context,int position, Integer data){
            imageView.setImageResource(data);
        }
    }

    /**
     * Raw-typed adapter for the history grid; convert casts each item to SearchHistory and shows
     * start and end names joined by "--", for example "A--B".
     */
    public class HistoryAdapter extends BaseQuickAdapter {
        public HistoryAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        protected void bindHistory(BaseViewHolder helper, SearchHistory searchHistory){
            helper.setText(R.id.tv_searchname, searchHistory.getName() + "--" + searchHistory.getName2());
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            SearchHistory searchHistory = (SearchHistory)o;
            bindHistory(baseViewHolder, searchHistory);
        }
    }



}

/*
 * Builds the airport bus search screen: it inflates the layout, sends clicks on the start city,
 * end city, date and search views to onClick, and fills the date view with today's date. The
 * banner first pages through three bundled images using ResourceBannerHolder. loadNotices then
 * asks the web API for notices under "airportbus_home_top", and an "images" reply swaps the banner
 * pages for the notice contents, which UrlBannerHolder loads as URLs. Saved searches from the
 * "SEARCHCUSTOMIZEBUS" cache fill a two-column list that is inflated when first needed, and
 * tapping a row copies its cities into the city views. Banner auto-paging runs from onResume until
 * onPause.
 */
package com.valrivel.minyun.airportBus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.GetnoticesResult;
import com.valrivel.entity.SearchHistory;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.utils.SearchHistoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 机场巴士
 */

public class ABusMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Paged twice: with local resource ids in onCreateView, then again with notice URLs if
     * loadNotices gets an "images" reply.
     */
    private ConvenientBanner bannerView;
    private TextView startCityView;
    private TextView endCityView;
    private TextView startTimeView;
    private TextView searchButton;
    private View historyView;
    private RecyclerView historyList;
    private TextView clearHistoryView;

    /**
     * Reused on every reply and cleared before refilling, so repeated loads do not add to earlier
     * pages.
     */
    private List<String> noticeTexts = new ArrayList<>();
    /**
     * Filled from the same list as noticeTexts in the same order, so index i here matches banner
     * page i.
     */
    private List<GetnoticesResult.MsgListBean> noticeMessages;
    private List<Integer> bannerImageIds;

    /**
     * Static fields, so every instance of this fragment shares them.
     */
    private static int requestCode = 11, resultCode = 12;   //请求码，返回码

    /**
     * Runs asynchronously, and the listener callbacks change the banner later. Only errcode 0 and
     * 1 are handled, and any other code leaves the banner unchanged.
     */
    private void loadNotices() {
        MyApp.getInstance()
                .getPWebAPI()
                .getnotices("airportbus_home_top", new Response.Listener<GetnoticesResult>() {
            @Override
            public void onResponse(GetnoticesResult response) {
                // Errcode 1 triggers an automatic login whose callback calls loadNotices again, so
                // the new reply goes through the same checks.
                if (response.getErrcode() == 1) { //失效重新登录
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadNotices();
                        }
                    });
                } else if (response.getErrcode() == 0) {
                    String noticeType = response.getNotice_type();
                    // Only the "images" type updates the banner. Other types are ignored.
                    if (noticeType.equals("images")) {
                        // With an empty message list the three local images stay on screen.
                        if (response.getMsg_list().size() > 0) {
                            noticeTexts.clear();
                            // Each message's content string becomes one page and is later passed
                            // to UrlBannerHolder.loadImage as an image URL.
                            for (int i = 0; i < response.getMsg_list().size(); i++) {
                                noticeTexts.add(response.getMsg_list().get(i).getContent());
                            }
                            noticeMessages = response.getMsg_list();
                            // Replaces the local-image pages. For example, two notices give two
                            // pages and two indicator dots, and the indicator icons and centring
                            // are set again.
                            bannerView.setPages(new CBViewHolderCreator() {
                                        @Override
                                        public UrlBannerHolder createHolder() {
                                            return new UrlBannerHolder();
                                        }
                                    }, noticeTexts).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                    .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {

                                        }
                                    });
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.toString();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(R.layout.fragment_customizebus, container, false);
        bannerView = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        startCityView = (TextView) rootView.findViewById(R.id.tv_startcity);
        endCityView = (TextView) rootView.findViewById(R.id.tv_endcity);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_starttime);
        searchButton = (TextView) rootView.findViewById(R.id.btn_search);

        startCityView.setOnClickListener(this);
        endCityView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The visible text and the tag use two different formats from DateUtils.
        startTimeView.setText(DateUtils.getStringDateShort());
        startTimeView.setTag(DateUtils.getStringDateShortYX());

        // These three local images fill the banner until a notice reply replaces them.
        bannerImageIds = new ArrayList<>();
        bannerImageIds.add(R.mipmap.bust_1);
        bannerImageIds.add(R.mipmap.bust_2);
        bannerImageIds.add(R.mipmap.bust_3);

        bannerView.setPages(new CBViewHolderCreator() {
                                @Override
                                public ResourceBannerHolder createHolder() {
                                    return new ResourceBannerHolder();
                                }
                            }, bannerImageIds).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        //历史记录
        List<SearchHistory> historyList = SearchHistoryCache.getSearchHistory(getContext(), "SEARCHCUSTOMIZEBUS");
        // If the cache returns an empty list, no history section is inflated.
        showHistory(rootView, historyList);
        // Replaces the date tag set above with the Integer 3, so code that reads this tag later
        // gets 3.
        startTimeView.setTag(3);

        //加载广告
        loadNotices();

        return rootView;
    }

    /**
     * Banner page holder for notice pages: createView builds one ImageView per page, then UpdateUI
     * loads that page's URL into it.
     */
    public class UrlBannerHolder implements Holder<String> {  //网络图片显示
        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, int position, String data) {
            loadImage(context, position, data);
        }

        public void loadImage(Context context, final int position, String url) {
            // Uses the imageView that createView assigned, so it only works after createView has
            // run for this holder.
            ImageLoader.getInstance().displayImage(url, imageView);
        }

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Banner page holder for the bundled images: each Integer is a drawable resource id from
     * bannerImageIds.
     */
    public class ResourceBannerHolder implements Holder<Integer> {  //本地图片显示
        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            setImage(context, position, data);
        }

        public void setImage(Context context, final int position, Integer url) {
            imageView.setImageResource(url);
        }

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Raw BaseQuickAdapter: convert casts every item to SearchHistory, so the list given to it
     * must hold only SearchHistory objects.
     */
    public class HistoryAdapter extends BaseQuickAdapter {

        public HistoryAdapter(@LayoutRes int layoutResId,  List data) {
            super(layoutResId, data);
        }

        protected void convertHistory(BaseViewHolder helper, SearchHistory item) {
            // Each row reads "name--name2", for example "A--B".
            helper.setText(R.id.tv_searchname, item.getName() + "--" + item.getName2());
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertHistory(helper, (SearchHistory) item);
        }
    }

    //历史记录
    private void showHistory(View rootView, List<SearchHistory> list) {
        // With entries, the section is built only on the first call and later calls just replace
        // the data. With no entries and no section yet, nothing happens.
        if (list.size() > 0) {
            if (historyView == null) {
                // A ViewStub can be inflated only once and then leaves the hierarchy, which is why
                // the null check on historyView guards this step.
                historyView = ((ViewStub) rootView.findViewById(R.id.view_history)).inflate();
                historyList = (RecyclerView) historyView.findViewById(R.id.rv_history);
                clearHistoryView = (TextView) historyView.findViewById(R.id.tv_clear);
                clearHistoryView.setHint(R.string.csclearhistory);
                clearHistoryView.setOnClickListener(this);

                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in);
                historyView.startAnimation(animation);
                historyView.setVisibility(View.VISIBLE);
                // Two columns, so rows are laid out in pairs.
                historyList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                HistoryAdapter tempAdapter = new HistoryAdapter(R.layout.item_searchhistory_busschedule, list);
                historyList.setAdapter(tempAdapter);
                // A tap copies the row's names into the text of the start and end views and its
                // keys into their tags.
                tempAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SearchHistory data = (SearchHistory) adapter.getItem(position);
                        startCityView.setText(data.getName());
                        startCityView.setTag(data.getKey());
                        endCityView.setText(data.getName2());
                        endCityView.setTag(data.getKey2());
                    }
                });
            }
        } else {
            // If the section already exists, an empty list falls through to setNewData below and
            // clears the rows.
            if (historyView == null) {
                return;
            }
        }
        ((BaseQuickAdapter) (historyList.getAdapter())).setNewData(list);
    }

    @Override
    public void onPause() {
        // Stops the auto-paging that onResume starts.
        super.onPause();
        //停止翻页
        bannerView.stopTurning();
    }

    @Override
    public void onResume() {
        // Auto-paging restarts every time the fragment resumes, turning every 5000 ms.
        super.onResume();
        //开始自动翻页
        bannerView.startTurning(5 * 1000);
    }

    /**
     * All four search views and the clear-history view send their clicks here.
     */
    @Override
    public void onClick(View v) {

    }
}

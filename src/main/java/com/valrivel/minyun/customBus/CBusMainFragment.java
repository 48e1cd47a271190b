/*
 * Drives the custom-bus search screen. The user picks a departure city and an arrival station
 * through CBusChooseCityActivity, picks a ride date from a picker, and search launches
 * CBusRouteActivity. The chosen city code and station id are kept as view tags on the two text
 * views. onActivityResult or a tapped history entry sets them, and search reads them back. Each
 * search is stored under "SEARCHCUSTOMIZEBUS" and shown in a history panel that is inflated on
 * first use and then reused. The banner starts with one local image and switches to remote notice
 * images when loadNotices succeeds.
 */
package com.valrivel.minyun.customBus;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.GetnoticesResult;
import com.valrivel.entity.SearchHistory;
import com.valrivel.entity.customBus.GetEndStationsResult;
import com.valrivel.entity.customBus.GetStartStationsResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.utils.SearchHistoryCache;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CBusMainFragment extends Fragment implements View.OnClickListener
{

    private ConvenientBanner    convenientBanner;
    private TextView            startCity, endCity, startTimeText;
    private TextView            btnSearch;
    private View                viewHistoryLayout;
    private RecyclerView        rv_History;
    private TextView            tvClear;
    private List<String>        bannerTextList = new ArrayList<>();
    private List<Integer>       bannerImageList = new ArrayList<>();
    private List<GetnoticesResult.MsgListBean>   noticelist;
    private TimePickerView     pvTime;
    /**
     * These request codes tell the two CBusChooseCityActivity launches apart, so onActivityResult
     * knows whether to fill the departure view or the arrival view.
     */
    private static int    requestCodeStart = 11;
    private static int    requestCodeEnd   = 12;
    /**
     * Set only by a successful loadNotices, so onResume restarts banner rotation only when two or
     * more notices were loaded.
     */
    private boolean autoTurning;
    public CBusMainFragment()
    {
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick leaves the text and tag of both views
     * unchanged. Departure stores the city code as its tag, arrival stores the station id, each
     * converted to a String.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == requestCodeStart)
            {
                // The "city" extra holds a different bean type for each request code, so the cast
                // must match the branch.
                GetStartStationsResult.DataBean temp = ((GetStartStationsResult.DataBean) (data.getSerializableExtra("city")));
                if(temp!=null)
                {
                    startCity.setText(temp.getCity_name());
                    startCity.setTag(String.valueOf(temp.getCity_code()));
                }
            }
            else if (requestCode == requestCodeEnd)
            {
                // The arrival bean supplies the short station name for display and the station id
                // for the tag.
                GetEndStationsResult.DataBean temp = ((GetEndStationsResult.DataBean) (data.getSerializableExtra("city")));
                if(temp!=null)
                {
                    endCity.setText(temp.getStation_name_short());
                    endCity.setTag(String.valueOf(temp.getStation_id()));
                }
            }
        }
        // The superclass is called after the views are updated, whatever the request or result
        // code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_startcity:
                Intent intentStart=new Intent(getActivity(),CBusChooseCityActivity.class);
                intentStart.putExtra("type",0);
                startActivityForResult(intentStart,requestCodeStart);
                break;
            case R.id.tv_endcity:
                // The arrival picker needs the departure city's code, passed as "city_code" with
                // type 1. It is refused with a toast while the departure text is empty.
                String temp = startCity.getText().toString();
                if(temp.isEmpty())
                {
                    Toast.makeText(getActivity(),"请先输入出发城市",Toast.LENGTH_LONG).show();
                    break;
                }
                Intent intentEnd=new Intent(getActivity(),CBusChooseCityActivity.class);
                intentEnd.putExtra("city_code",startCity.getTag().toString());
                intentEnd.putExtra("type",1);
                startActivityForResult(intentEnd,requestCodeEnd);
                break;
            case R.id.tv_starttime:
                // The picker is built on the first tap with a two-day range, then reused on later
                // taps.
                if (pvTime == null)
                    showDatePicker(2);

                pvTime.show();
                break;
            case R.id.tv_clear:
                // Storage is cleared first, and then an empty list goes to showHistory. This
                // empties the adapter but keeps the panel inflated.
                SearchHistoryCache.clearSearchHistory(getActivity(), "SEARCHCUSTOMIZEBUS");
                showHistory(getView(), new ArrayList<SearchHistory>());
                break;
            case R.id.btn_search:
                search();
                break;
            default:
                break;

        }
    }

    /**
     * Checks that both texts are set, records the pair in history, refreshes the panel, then
     * starts CBusRouteActivity. The tags go in as the station ids and the displayed date text as
     * ride_date.
     */
    private void search()
    {
        if (TextUtils.isEmpty(startCity.getText()))
        {
            ToastHelper.showToast(getContext(), "请选择出发城市");
            return;
        }
        if (TextUtils.isEmpty(endCity.getText()))
        {
            ToastHelper.showToast(getContext(), "请选择到达城市");
            return;
        }
        // The tags are cast to String. Both onActivityResult and a history tap set them from
        // string values.
        SearchHistory sh = new SearchHistory((String) startCity.getTag(), startCity.getText().toString(), (String) endCity.getTag(), endCity.getText().toString());
        SearchHistoryCache.addSearchHistory(getActivity(), "SEARCHCUSTOMIZEBUS", sh);
        // The list is read back from SearchHistoryCache rather than appended to here, so the panel
        // shows exactly what the cache kept after the add.
        List<SearchHistory> shList = SearchHistoryCache.getSearchHistory(getContext(), "SEARCHCUSTOMIZEBUS");
        showHistory(getView(), shList);

        Intent intent=new Intent(getActivity(),CBusRouteActivity.class);
        intent.putExtra("start_station_id",startCity.getTag().toString());
        intent.putExtra("reach_station_id",endCity.getTag().toString());
        intent.putExtra("ride_date",startTimeText.getText().toString());
        startActivity(intent);
    }

    /**
     * Dismisses any previous picker, then builds one limited to today through today plus
     * futureDays. For example, futureDays 2 allows today and the next two dates. Only the year,
     * month and day columns are enabled, and the chosen date is written to the view as text by
     * DateUtils.dateToStr.
     */
    private void showDatePicker(int futureDays)
    {
        if (pvTime != null)
        {
            pvTime.dismiss();
        }
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, futureDays);
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                startTimeText.setText(DateUtils.dateToStr(date));
            }

        }).setType(new boolean[] { true, true, true, false, false, false }).setRangDate(startDate, endDate).setCancelText("取消").setSubmitText("确定").setSubmitColor(0xFFE42833)
                .setCancelColor(0xFFE42833).setTitleColor(0xFFE42833).setTitleBgColor(0xFFFFFFFF).setSubCalSize(16).setContentSize(18).setTitleText(getString(R.string.starttimehint)).isCyclic(false).setOutSideCancelable(false).setTextColorCenter(0xff000000).setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false).build();
    }

    /**
     * Banner page for a drawable resource id. createView makes one ImageView per holder, and
     * UpdateUI reuses it for each page bound to that holder.
     */
    public class ResourceImageHolder implements Holder<Integer>
    {
        private ImageView imageView;

        @Override
        public View createView(Context context)
        {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data)
        {
            showResource(context, position, data);
        }

        public void showResource(Context context, int position, Integer data)
        {
            imageView.setImageResource(data);
        }

    }

    /**
     * Banner page for an image URL. The URL is shown through the Universal Image Loader singleton
     * into the holder's single ImageView.
     */
    public class UrlImageHolder implements Holder<String>
    {
        private ImageView imageView;

        @Override
        public View createView(Context context)
        {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data)
        {
            loadUrl(context, position, data);
        }

        /**
         * 加载网络图片
         *
         * @param context
         * @param position
         * @param data
         */
        public void loadUrl(Context context, int position, String data)
        {
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }

    /**
     * Inflates the layout, binds the click targets, and sets the default date. It then shows a
     * one-image banner and the stored history, and starts the notice request that may replace the
     * banner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_customizebus, container, false);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        startCity = (TextView) view.findViewById(R.id.tv_startcity);
        endCity = (TextView) view.findViewById(R.id.tv_endcity);
        startTimeText = (TextView) view.findViewById(R.id.tv_starttime);
        btnSearch = (TextView) view.findViewById(R.id.btn_search);
        startCity.setOnClickListener(this);
        endCity.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // The shown date and the tag both come from DateUtils. The tag is overwritten again later
        // in this method.
        startTimeText.setText(DateUtils.getStringDateShort());
        startTimeText.setTag(DateUtils.getStringDateShortYX());
        // A single local image fills the banner until notices arrive. Manual paging is off because
        // there is only one page.
        bannerImageList.add(R.mipmap.cbus_1);
        convenientBanner.setPages(new CBViewHolderCreator<ResourceImageHolder>()
        {
            @Override
            public ResourceImageHolder createHolder()
            {
                return new ResourceImageHolder();
            }
        }, bannerImageList).setPageIndicator(new int[] { R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused })
                // 设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setManualPageable(false);

        // Shows any history saved from earlier sessions when the view is created.
        List<SearchHistory> shList = SearchHistoryCache.getSearchHistory(getContext(), "SEARCHCUSTOMIZEBUS");
        showHistory(view, shList);

        startTimeText.setTag(3);
        // This runs after setPages, because a successful response replaces the pages set above.
        loadNotices();
        return view;
    }

    /**
     * Inflates the ViewStub only on the first non-empty list, guarded by viewHistoryLayout. An
     * empty list before that returns early. In every other case the existing adapter's data is
     * replaced. For example, clearing while the panel is shown calls setNewData with an empty
     * list.
     */
    private void showHistory(View v, List<SearchHistory> shList)
    {
        if (shList.size() > 0)
        {
            if (viewHistoryLayout == null)
            {
                viewHistoryLayout = ((ViewStub) (v.findViewById(R.id.view_history))).inflate();
                rv_History = (RecyclerView) viewHistoryLayout.findViewById(R.id.rv_history);
                tvClear = (TextView) viewHistoryLayout.findViewById(R.id.tv_clear);
                tvClear.setHint(R.string.csclearhistory);
                tvClear.setOnClickListener(this);

                Animation pushDownInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in);
                viewHistoryLayout.startAnimation(pushDownInAnimation);
                viewHistoryLayout.setVisibility(View.VISIBLE);
                // History entries are laid out in two columns.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                rv_History.setLayoutManager(layoutManager);

                HistoryAdapter adapter = new HistoryAdapter(R.layout.item_searchhistory_busschedule, shList);
                rv_History.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                    {
                        // Tapping an entry restores both names and keys and runs search. That
                        // search adds the pair to history again.
                        SearchHistory shi = (SearchHistory) adapter.getItem(position);
                        startCity.setText(shi.getName());
                        startCity.setTag(shi.getKey());
                        endCity.setText(shi.getName2());
                        endCity.setTag(shi.getKey2());
                        search();
                    }
                });
            }
        }
        else
        {
            if (viewHistoryLayout == null)
                return;
        }
        BaseQuickAdapter historyAdapter = (BaseQuickAdapter) rv_History.getAdapter();
        historyAdapter.setNewData(shList);
    }

    /**
     * Each row shows the departure and arrival names joined by "--".
     */
    public class HistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder>
    {

        public HistoryAdapter(int layoutResId, List<SearchHistory> data)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchHistory item)
        {
            bindHistory(helper, item);
        }

        protected void bindHistory(BaseViewHolder helper, SearchHistory item)
        {
            helper.setText(R.id.tv_searchname, item.getName() + "--" + item.getName2());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    /**
     * Requests the "custombus_home_top" notices. An errcode of 1 triggers automaticlogin, whose
     * callback calls this method again. An errcode of 0 with type "images" and a non-empty list
     * replaces the banner pages. Network errors are ignored, so the local image stays.
     */
    private void loadNotices()
    {
        String type="custombus_home_top";
        MyApp.getInstance().getPWebAPI().getnotices(type, new Response.Listener<GetnoticesResult>()
        {
            @Override
            public void onResponse(GetnoticesResult response)
            {
                if(response.getErrcode()==1&&response.getErrcode()==1)
                {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    loadNotices();
                                }
                            }
                    );
                }else
                if (response.getErrcode()==0&&response.getNotice_type().equals("images")&&response.getMsg_list().size()>0)
                {
                    // Cleared before refilling, so a repeated call does not add to the old
                    // entries. Each notice's content is used as the image URL.
                    bannerTextList.clear();
                    for(int i=0;i<response.getMsg_list().size();i++)
                        bannerTextList.add(response.getMsg_list().get(i).getContent());
                    noticelist=response.getMsg_list();
                    convenientBanner.setPages(new CBViewHolderCreator<UrlImageHolder>()
                    {
                        @Override
                        public UrlImageHolder createHolder()
                        {
                            return new UrlImageHolder();
                        }
                    }, bannerTextList).setPageIndicator(new int[] { R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused })
                            // 设置指示器的方向
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
                    // With one notice the banner can't be swiped and doesn't rotate. With two or
                    // more it can be swiped and turns every 5000 ms, and autoTurning lets onResume
                    // restart it.
                    if (response.getMsg_list().size() < 2)
                    {
                        convenientBanner.setManualPageable(false);
                        autoTurning = false;
                        convenientBanner.stopTurning();
                    }
                    else
                    {
                        convenientBanner.setManualPageable(true);
                        autoTurning = true;
                        convenientBanner.startTurning(5000);
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }

    /**
     * Rotation stops while the fragment is paused. onResume restarts it only if autoTurning is
     * set.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        convenientBanner.stopTurning();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(autoTurning)
            convenientBanner.startTurning(5000);
    }
}

// Stand-in for AMap's open-source POI-search UI module (com.amap.poisearch), which no registry here
// serves: a city chooser over the cities of the AMap stand-in's place list.
package com.amap.poisearch.searchmodule;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.poisearch.util.CityModel;
import com.amap.poisearch.util.CityUtil;

/** A list of the cities under the current one and a cancel row; a tap picks a city. */
public class CityChooseDelegate {
    private ICityChooseModule.IParentDelegate parentDelegate;
    private TextView currentCityView;

    public void bindParentDelegate(ICityChooseModule.IParentDelegate delegate) {
        this.parentDelegate = delegate;
    }

    public View getWidget(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        TextView cancel = row(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentDelegate.onCancel();
            }
        });
        list.addView(cancel);
        currentCityView = row(context, "");
        list.addView(currentCityView);
        for (final CityModel city : CityUtil.getCities(context)) {
            TextView view = row(context, city.getCity());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentDelegate.onChooseCity(city);
                }
            });
            list.addView(view);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return scroll;
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        view.setPadding(32, 28, 32, 28);
        return view;
    }

    public void setCurrCity(String city) {
        if (currentCityView != null) {
            currentCityView.setText("当前城市：" + city);
        }
    }
}

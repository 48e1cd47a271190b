/*
 * Fills a grid with time strings, each shown in a text view from item_custom_schduletime. A
 * ViewHolder stored as the row's tag lets recycled rows skip findViewById. getCount follows the
 * size of times, which starts empty.
 */
package com.valrivel.minyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

public class TimeGridViewAdapter extends BaseAdapter{

        /**
         * Built once from the constructor's context and reused for every inflation in getView.
         */
        LayoutInflater inflater = null;
        private List<String> times = new ArrayList<>();
        private Context context;




        public TimeGridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }



        @Override
        public int getCount() {
            return times.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as a boxed Integer, the same value getItemId gives, not the
            // time string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
            // inflated and tagged, so the lookup runs once per created row.
            if (convertView!=null && convertView.getTag() != null){
                holder=(ViewHolder)convertView.getTag();
            }else{
                // With a null parent, the root layout parameters in the item XML are not applied
                // against the grid.
                convertView = inflater.inflate(R.layout.item_custom_schduletime, null);
                holder=new ViewHolder();
                holder.timeView=(TextView)convertView.findViewById(R.id.custom_time);
                convertView.setTag(holder);
            }
            String time=times.get(position);
            holder.timeView.setText(time);
            // Each bind replaces the listener with a new, empty one. Setting a listener makes the
            // text view clickable, so taps on it reach this handler rather than the grid's item
            // click.
            holder.timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }
        public class ViewHolder{
            private TextView timeView;
        }

    }

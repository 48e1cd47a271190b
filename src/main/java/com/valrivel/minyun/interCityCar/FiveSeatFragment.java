/*
 * Shows a three-column grid of car seats and reports which seats the user ticks. createSeatData
 * lays out nine cells: blank placeholders, the driver and bookable seats. It switches to a
 * seven-seat layout when seatCount is 7. SeatAdapter draws each cell by its state and keeps
 * selectedSeats, a list of seat names shared by all cells, in step with the checkboxes. The list
 * is capped at maxSelectable and passed to the listener after each change.
 */
package com.valrivel.minyun.interCityCar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.entity.interCityCar.SeatData;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

public class FiveSeatFragment extends Fragment{
    private SeatSelectListener listener;
    private RecyclerView seatRecycler;
    private SeatAdapter seatAdapter;
    private int seatCount,maxSelectable;
    /**
     * Seat names in the order they were ticked; the listener gets this same list object each time.
     */
    private List<String> selectedSeats = new ArrayList<>();

    /**
     * Sets the fields directly on the new instance; a seatCount of 7 selects the seven-seat
     * layout, and any other value selects the five-seat one.
     */
    public static FiveSeatFragment newInstance(int seatCount, int maxSelectable,SeatSelectListener listener){
        FiveSeatFragment fragment = new FiveSeatFragment();
        fragment.seatCount = seatCount;
        fragment.maxSelectable = maxSelectable;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * State codes read by bindSeat: 0 is a hidden blank cell, 1 is the driver with an image and no
     * checkbox, 2 is a selectable seat, and 3 is a seat that starts checked. Seat number -1 marks
     * a blank.
     */
    private List<SeatData> createSeatData(){
        List<SeatData> seatData = new ArrayList<>();
        SeatData seatOne = new SeatData();
        seatOne.setSeatno(1);seatOne.setState(2);seatOne.setSeatName("副驾");
        SeatData seatNull1 = new SeatData();
        seatNull1.setSeatno(-1); seatNull1.setState(0);seatNull1.setSeatName("");
        SeatData seatTwo = new SeatData();
        seatTwo.setSeatno(2); seatTwo.setState(2);seatTwo.setSeatName("2");
        SeatData seatNull2 = new SeatData();
        seatNull2.setSeatno(-1); seatNull2.setState(0);seatNull2.setSeatName("");
        SeatData seatNull3 = new SeatData();
        seatNull3.setSeatno(-1); seatNull3.setState(0);seatNull3.setSeatName("");
        SeatData seatThree = new SeatData();
        seatThree.setSeatno(3); seatThree.setState(2);seatThree.setSeatName("3");
        SeatData driver = new SeatData();
        driver.setSeatno(0); driver.setState(1);driver.setSeatName("司机");
        SeatData seatNull4 = new SeatData();
        seatNull4.setSeatno(-1); seatNull4.setState(0);seatNull4.setSeatName("");
        SeatData seatFour = new SeatData();
        seatFour.setSeatno(4); seatFour.setState(2);seatFour.setSeatName("4");
        // With seven seats, two blanks become seats 2 and 3 and the others are renumbered. The
        // rows become 副驾, 2, 4 / blank, blank, 5 / 司机, 3, 6. With five seats the rows are 副驾,
        // blank, 2 / blank, blank, 3 / 司机, blank, 4.
        if(seatCount == 7){
            seatNull1.setSeatno(2); seatNull1.setState(2);seatNull1.setSeatName("2");
            seatTwo.setSeatno(4); seatTwo.setState(2);seatTwo.setSeatName("4");

            seatThree.setSeatno(5);seatThree.setState(2);seatThree.setSeatName("5");
            seatNull4.setSeatno(3);seatNull4.setState(2);seatNull4.setSeatName("3");
            seatFour.setSeatno(6);seatFour.setState(2);seatFour.setSeatName("6");
        }
        // The add order is the grid order; with three columns, every three items form one row.
        seatData.add(seatOne); seatData.add(seatNull1); seatData.add(seatTwo);
        seatData.add(seatNull2); seatData.add(seatNull3); seatData.add(seatThree);
        seatData.add(driver);  seatData.add(seatNull4);  seatData.add(seatFour);
        return seatData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_fiveseat, container, false);
        seatAdapter = new SeatAdapter(R.layout.layout_seat, createSeatData());
        seatRecycler = (RecyclerView) view.findViewById(R.id.rv_seat);
        // Three columns match the nine cells built in createSeatData.
        seatRecycler.setLayoutManager(new GridLayoutManager(getContext(),3));
        seatRecycler.setAdapter(seatAdapter);
        return view;
    }

    public class SeatAdapter extends BaseQuickAdapter<SeatData,BaseViewHolder>{
        public SeatAdapter(int layoutResId, List<SeatData> data) {super(layoutResId, data);}

        @Override
        protected void convert(final BaseViewHolder  holder, SeatData data) {
            bindSeat(holder,data);
        }

        protected void bindSeat(final BaseViewHolder holder, final SeatData seat){
            // Blank cells stay in the grid but their view is hidden, which keeps the seat
            // positions aligned.
            if(seat.getState() == 0) holder.setVisible(R.id.rl_seat,false);
            else{
                holder.setVisible(R.id.rl_seat,true);
                if(seat.getState() == 1) {
                    holder.setVisible(R.id.iv_view,true);
                    holder.setVisible(R.id.cb_choose,false);
                }
                else {
                    holder.setVisible(R.id.iv_view,false);
                    holder.setVisible(R.id.cb_choose,true);
                }
                holder.setText(R.id.tv_seatname,seat.getSeatName());
                // Only state 3 starts checked; ticking a box does not change the seat's stored
                // state.
                if(seat.getState() == 3) holder.setChecked(R.id.cb_choose,true);
                else holder.setChecked(R.id.cb_choose,false);
                holder.setOnCheckedChangeListener(R.id.cb_choose, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // At the limit the box is unchecked again, and CompoundButton then
                            // calls this listener with false. That removes nothing, because the
                            // name was never added, but still notifies the listener. Example: with
                            // maxSelectable 2 and two seats ticked, a third tick is undone.
                            if(selectedSeats.size() >= maxSelectable) {
                                holder.setChecked(R.id.cb_choose,false);
                                return;
                            }
                            selectedSeats.add(seat.getSeatName());
                        }
                        else {
                            // remove(Object) drops the first matching name.
                            selectedSeats.remove(seat.getSeatName());
                        }
                        listener.onSelectionChanged(selectedSeats);
                    }
                });
            }
        }
    }

    /**
     * Receives the shared selection list after every tick or untick.
     */
    public interface SeatSelectListener{
        void onSelectionChanged(List<String> selected);
    }
}

/*
 * Shows a fixed weekly timetable in a sticky timeline list, grouping rows by day of week.
 * onCreateView fills the shared list with hard-coded rows ordered by day, and the same list drives
 * both the adapter and the section decoration. A new section starts wherever a row's day differs
 * from the row before. Each header gets the day name and a ring icon tinted by how that day
 * compares with today's Calendar day of week.
 */
package com.pelvelio.firesocial.fragments;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.DaysTimeLineAdapter;
import com.pelvelio.firesocial.models.DaysTimeLine;

import java.util.ArrayList;
import java.util.Calendar;

import xyz.sangcomz.stickytimelineview.TimeLineRecyclerView;
import xyz.sangcomz.stickytimelineview.callback.SectionCallback;
import xyz.sangcomz.stickytimelineview.model.SectionInfo;

public class TabFragment extends Fragment {

    public static final String ARGS_KEY = "count";
    /**
     * Cleared and refilled on each onCreateView, so a recreated view does not duplicate rows.
     */
    ArrayList<DaysTimeLine> daysTimeLines = new ArrayList<>();

    /**
     * Factory that stores count under ARGS_KEY in the fragment arguments, which survive fragment
     * re-creation.
     */
    public static TabFragment getInstance(int count) {
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY, count);
        TabFragment tabFragment = new TabFragment();
        tabFragment.setArguments(args);

        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_viewpager_timetable, container, false);
        TimeLineRecyclerView timeLineRecyclerView = view.findViewById(R.id.timeLineRecyclerView);
        timeLineRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        //Int value of day 1 is Sunday to 7 is Saturday
        //Hard coded

        daysTimeLines.clear();
        // Rows must stay grouped by day, since sections are found by comparing neighbours.
        daysTimeLines.add(0,new DaysTimeLine(1,"08:00-10:10","Maths"));
        daysTimeLines.add(1,new DaysTimeLine(1,"10:00-12:10","Physics"));
        daysTimeLines.add(2,new DaysTimeLine(2,"08:00-10:10","Physics"));
        daysTimeLines.add(3,new DaysTimeLine(5,"08:00-10:10","Science"));
        daysTimeLines.add(4,new DaysTimeLine(7,"08:00-10:10","Maths"));

        // Decoration and adapter use the same list, so section positions line up with rows.
        timeLineRecyclerView.addItemDecoration(getSectionCallBack(daysTimeLines));
        timeLineRecyclerView.setAdapter(new DaysTimeLineAdapter(getLayoutInflater(),daysTimeLines,R.layout.item_timeline_row));
        return view;
    }

    private SectionCallback getSectionCallBack(final ArrayList<DaysTimeLine> daysTimeLines)
    {
        return new SectionCallback()
        {
            @Override
            public boolean isSection(int position)
            {
                // Example with days 1,1,2,5,7: positions 2, 3 and 4 start new sections, and
                // position 1 does not.
                return daysTimeLines.get(position).getDay() != daysTimeLines.get(position - 1).getDay();
            }
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public SectionInfo getSectionHeader(int position)
            {
                Calendar calendar = Calendar.getInstance();
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                // Stays "Day" for a day value outside 1 to 7.
                String day = "Day";
                switch (daysTimeLines.get(position).getDay())
                {
                    case 1:
                        day="SUNDAY";
                        break;
                    case 2:
                        day="MONDAY";
                        break;
                    case 3:
                        day="TUESDAY";
                        break;
                    case 4:
                        day="WEDNESDAY";
                        break;
                    case 5:
                        day="THURSDAY";
                        break;
                    case 6:
                        day="FRIDAY";
                        break;
                    case 7:
                        day="Saturday";
                        break;
                }

                // getDrawable may return a shared instance, so it is mutated before the tint is
                // set to keep each header's tint separate.
                Drawable drawable = ContextCompat.getDrawable(requireContext(),R.drawable.ring_red).mutate();
                    // Compared with today's Calendar day of week: if today is Tuesday (3), day 2
                    // is tinted colorPrimaryDark, day 3 colorAccent and day 5 LightGrey.
                    if (currentDay > daysTimeLines.get(position).getDay()) {
                        drawable.setTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
                    }
                else if (currentDay == daysTimeLines.get(position).getDay())
                {
                        drawable.setTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    else
                    {
                        drawable.setTintList(ColorStateList.valueOf(getResources().getColor(R.color.LightGrey)));
                    }

                return new SectionInfo(day,null,drawable);
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

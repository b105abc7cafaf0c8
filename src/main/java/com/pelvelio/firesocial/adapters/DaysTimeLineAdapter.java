/*
 * Binds a weekly timetable into RecyclerView rows and tints each row by where its entry falls
 * against the current day and time. The day and clock are read once, when the adapter is built,
 * and each bind compares the entry's day number with that Calendar.DAY_OF_WEEK value. Past days
 * turn pink and are struck through, and future days turn green. Today's entries turn yellow until
 * their end time passes, then pink and struck through. The theme is read from Paper storage when
 * each ViewHolder is created and picks the colour every tint animation starts from.
 */
package com.pelvelio.firesocial.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.DaysTimeLine;
import com.pelvelio.firesocial.utils.AnimationText;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Calendar;

public class DaysTimeLineAdapter extends RecyclerView.Adapter<DaysTimeLineAdapter.ViewHolder> {

    private ArrayList<DaysTimeLine> daysTimeLines;
    /**
     * calendar and day are captured once, when the adapter is constructed, and are never
     * refreshed. Every bind compares against that moment. DAY_OF_WEEK runs from 1 (Sunday) to 7
     * (Saturday), so entry days must use the same numbering.
     */
    Calendar calendar = Calendar.getInstance();
    int day = calendar.get(Calendar.DAY_OF_WEEK);
    /**
     * This field is shared by all holders and rewritten by each ViewHolder constructor. It must
     * hold a non-null value before any bind, because onBindViewHolder calls theme.equals on it.
     */
    String theme;

    /**
     * The list is kept by reference, so changes made to it later show up the next time rows are
     * bound.
     */
    public DaysTimeLineAdapter(LayoutInflater itemView, ArrayList<DaysTimeLine> daysTimeLines, int item_timeline_row) {
        this.daysTimeLines = daysTimeLines;
    }

    @Override
    public DaysTimeLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row correct layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DaysTimeLineAdapter.ViewHolder holder, final int position) {
        holder.time.setText(daysTimeLines.get(position).getTime());
        holder.name.setText(daysTimeLines.get(position).getName());

        // Example: if the adapter was built on a Wednesday (day 4), an entry with day 2 (Monday)
        // is tinted pink and struck through, and an entry with day 6 (Friday) is tinted green.
        if (day > daysTimeLines.get(position).getDay()) {
            animateBackgroundTint(holder.itemView.findViewById(R.id.layoutHolder), "backgroundTint",
                    holder.itemView.getContext().getResources().getColor(theme.equals("light") ? R.color.White : R.color.DarkLight),
                    holder.itemView.getContext().getResources().getColor(R.color.LightPink));

            holder.time.startStrikeThroughAnimation();
            holder.name.startStrikeThroughAnimation();
        } else if (day == daysTimeLines.get(position).getDay()) {
            // The time must look like "H:mm - H:mm". For example, "09:00 - 10:30" splits into
            // "09:00" and "10:30", giving an end of 10 h 30 min. A missing "-" or ":" throws
            // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            String[] intervalTime = daysTimeLines.get(position).getTime().split("-");
            String startTime = intervalTime[0].trim();
            String endTime = intervalTime[1].trim();
            String[] sTime = startTime.split(":");
            String[] eTime = endTime.split(":");
            int startHour = Integer.parseInt(sTime[0].trim());
            int startMinute = Integer.parseInt(sTime[1].trim());
            int endHour = Integer.parseInt(eTime[0].trim());
            int endMinute = Integer.parseInt(eTime[1].trim());

            // The hour and minute come from the field calendar, that is, from when the adapter was
            // built. Both Calendars carry today's date from getInstance with only the hour and
            // minute replaced, so before compares times of day. Built at 10:15 with an end of
            // 10:30, the row turns yellow; built at 10:45, it turns pink and is struck through.
            int crtHour = calendar.get(Calendar.HOUR_OF_DAY);
            int crtMinute = calendar.get(Calendar.MINUTE);
            Calendar currentTime = Calendar.getInstance();
            currentTime.set(Calendar.HOUR_OF_DAY, crtHour);
            currentTime.set(Calendar.MINUTE, crtMinute);
            Calendar endingTime = Calendar.getInstance();
            endingTime.set(Calendar.HOUR_OF_DAY, endHour);
            endingTime.set(Calendar.MINUTE, endMinute);
            if (currentTime.before(endingTime)) {
                animateBackgroundTint(holder.itemView.findViewById(R.id.layoutHolder), "backgroundTint",
                        holder.itemView.getContext().getResources().getColor(theme.equals("light") ? R.color.White : R.color.DarkLight),
                        holder.itemView.getContext().getResources().getColor(R.color.LightYellow));
            } else {
                animateBackgroundTint(holder.itemView.findViewById(R.id.layoutHolder), "backgroundTint",
                        holder.itemView.getContext().getResources().getColor(theme.equals("light") ? R.color.White : R.color.DarkLight),
                        holder.itemView.getContext().getResources().getColor(R.color.LightPink));
                holder.time.startStrikeThroughAnimation();
                holder.name.startStrikeThroughAnimation();
            }
        } else if (day < daysTimeLines.get(position).getDay()) {
            animateBackgroundTint(holder.itemView.findViewById(R.id.layoutHolder), "backgroundTint",
                    holder.itemView.getContext().getResources().getColor(theme.equals("light") ? R.color.White : R.color.DarkLight),
                    holder.itemView.getContext().getResources().getColor(R.color.LightGreen));
        }
    }

    /**
     * The class is non-static so its constructor can write the adapter's shared theme field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private AnimationText time, name;

        public ViewHolder(View itemView) {
            super(itemView);
            // Paper.init must run before Paper.book() can read the stored "theme" value.
            Paper.init(itemView.getContext());
            theme = Paper.book().read("theme");
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
        }
    }

    @Override
    public int getItemCount() {
        return daysTimeLines.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Animates from startColor to endColor over 2000 ms. ArgbEvaluator blends alpha, red, green
     * and blue separately, so the intermediate values are real colours rather than plain integer
     * midpoints. DecelerateInterpolator(2) puts most of the change early in the animation. The
     * update listener applies each animated value to the view as its background tint list.
     */
    private void animateBackgroundTint(final View v, final String backgroundTint, int startColor, int endColor) {
        ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(v, backgroundTint,
                startColor, endColor);

        backgroundColorAnimator.setDuration(2000);
        backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
        backgroundColorAnimator.setInterpolator(new DecelerateInterpolator(2));
        backgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tintColor = (Integer) animation.getAnimatedValue();
                v.setBackgroundTintList(ColorStateList.valueOf(tintColor));
            }
        });
        backgroundColorAnimator.start();
    }
}

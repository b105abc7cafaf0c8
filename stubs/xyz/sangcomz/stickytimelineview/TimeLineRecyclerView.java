// Stand-in for StickyTimeLineView's TimeLineRecyclerView (xyz.sangcomz:StickyTimeLine, not served here): a RecyclerView with a timeline line and section headers that stick to the top.
package xyz.sangcomz.stickytimelineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import xyz.sangcomz.stickytimelineview.callback.SectionCallback;
import xyz.sangcomz.stickytimelineview.model.SectionInfo;

public class TimeLineRecyclerView extends RecyclerView {

    public TimeLineRecyclerView(Context context) {
        super(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addItemDecoration(SectionCallback callback) {
        addItemDecoration(new SectionDecoration(getContext(), callback));
    }

    private static class SectionDecoration extends ItemDecoration {
        private final SectionCallback callback;
        private final float density;
        private final int headerHeight;
        private final int lineX;
        private final int textX;
        private final int dotSize;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint subTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backgroundPaint = new Paint();

        SectionDecoration(Context context, SectionCallback callback) {
            this.callback = callback;
            density = context.getResources().getDisplayMetrics().density;
            headerHeight = dp(40);
            lineX = dp(16);
            textX = dp(32);
            dotSize = dp(12);
            // This stub never reads the timeline's own XML attributes: colours come from the
            // theme, and the line colour and every size are fixed, whereas the library styles the
            // line, headers and text from its custom attributes.
            TypedArray a = context.obtainStyledAttributes(new int[]{
                    android.R.attr.colorBackground, android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
            backgroundPaint.setColor(a.getColor(0, Color.WHITE));
            titlePaint.setColor(a.getColor(1, Color.BLACK));
            subTitlePaint.setColor(a.getColor(2, Color.GRAY));
            a.recycle();
            linePaint.setColor(Color.LTGRAY);
            linePaint.setStrokeWidth(dp(2));
            titlePaint.setTextSize(dp(16));
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            subTitlePaint.setTextSize(dp(12));
        }

        private int dp(float value) {
            return Math.round(value * density);
        }

        // The first row always opens a section; the callback is asked only about the others.
        private boolean isSectionStart(int position) {
            return position == 0 || (position > 0 && callback.isSection(position));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.set(textX, position != NO_POSITION && isSectionStart(position) ? headerHeight : 0, 0, 0);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            c.drawLine(lineX, 0, lineX, parent.getHeight(), linePaint);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            int count = parent.getChildCount();
            if (count == 0) {
                return;
            }
            int nextHeaderTop = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == NO_POSITION || !isSectionStart(position)) {
                    continue;
                }
                int top = child.getTop() - headerHeight;
                if (top >= 0) {
                    drawHeader(c, parent, callback.getSectionHeader(position), top);
                    nextHeaderTop = Math.min(nextHeaderTop, top);
                }
            }
            View firstChild = parent.getChildAt(0);
            int first = parent.getChildAdapterPosition(firstChild);
            if (first == NO_POSITION || (isSectionStart(first) && firstChild.getTop() - headerHeight >= 0)) {
                return;
            }
            int sectionStart = first;
            while (!isSectionStart(sectionStart)) {
                sectionStart--;
            }
            // The current section's header stays at the top until the next one pushes it away.
            drawHeader(c, parent, callback.getSectionHeader(sectionStart), Math.min(0, nextHeaderTop - headerHeight));
        }

        private void drawHeader(Canvas c, RecyclerView parent, SectionInfo info, int top) {
            c.drawRect(0, top, parent.getWidth(), top + headerHeight, backgroundPaint);
            int centerY = top + headerHeight / 2;
            c.drawLine(lineX, top, lineX, top + headerHeight, linePaint);
            Drawable dot = info.getDotDrawable();
            if (dot != null) {
                dot.setBounds(lineX - dotSize / 2, centerY - dotSize / 2, lineX + dotSize / 2, centerY + dotSize / 2);
                dot.draw(c);
            }
            String title = info.getTitle() == null ? "" : info.getTitle();
            if (info.getSubTitle() == null) {
                c.drawText(title, textX, centerY - (titlePaint.descent() + titlePaint.ascent()) / 2f, titlePaint);
            } else {
                c.drawText(title, textX, centerY - titlePaint.descent(), titlePaint);
                c.drawText(info.getSubTitle(), textX, centerY - subTitlePaint.ascent(), subTitlePaint);
            }
        }
    }
}

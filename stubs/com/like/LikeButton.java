// Stand-in for LikeButton (com.github.jd-alexander:LikeButton, not served here): a heart that a click turns on or off, telling its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private static final int LIKED_COLOR = 0xffe91e63;
    private static final int UNLIKED_COLOR = Color.GRAY;

    private final HeartDrawable heart = new HeartDrawable();
    private OnLikeListener onLikeListener;
    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(heart);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        heart.invalidateSelf();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (liked) {
            // A liked click here only scales the heart back up from 70 percent; the library's like
            // animation also bursts a circle and a ring of dots around the icon.
            setScaleX(0.7f);
            setScaleY(0.7f);
            animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        }
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    private class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float size = Math.min(r.width(), r.height()) * 0.8f;
            float left = r.exactCenterX() - size / 2f;
            float top = r.exactCenterY() - size / 2f;
            path.reset();
            path.moveTo(left + size / 2f, top + size);
            path.cubicTo(left - size * 0.1f, top + size * 0.55f, left + size * 0.1f, top - size * 0.05f,
                    left + size / 2f, top + size * 0.25f);
            path.cubicTo(left + size * 0.9f, top - size * 0.05f, left + size * 1.1f, top + size * 0.55f,
                    left + size / 2f, top + size);
            path.close();
            paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
            paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(size / 12f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(24 * getResources().getDisplayMetrics().density);
        }

        @Override
        public int getIntrinsicHeight() {
            return getIntrinsicWidth();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

// Stand-in for ShapeOfView's RoundRectView (com.github.florent37:shapeofview, not served here): a FrameLayout with rounded corners.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class RoundRectView extends ShapeOfView {

    /**
     * The same radius for all four corners here; the library's RoundRectView takes each corner's
     * radius from XML attributes.
     */
    private static final float RADIUS_DP = 8f;

    public RoundRectView(Context context) {
        super(context);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createPath(Path path, int width, int height) {
        float r = dp(RADIUS_DP);
        path.addRoundRect(new RectF(0, 0, width, height), r, r, Path.Direction.CW);
    }
}

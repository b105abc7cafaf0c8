// Stand-in for ShapeOfView's ArcView (com.github.florent37:shapeofview, not served here): a FrameLayout whose bottom edge is cut in a concave arc.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class ArcView extends ShapeOfView {

    /**
     * Fixed for every instance here; ShapeOfView's ArcView reads the arc height, the edge it cuts
     * and the crop direction from XML attributes.
     */
    private static final float ARC_HEIGHT_DP = 10f;

    public ArcView(Context context) {
        super(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createPath(Path path, int width, int height) {
        float arc = Math.min(dp(ARC_HEIGHT_DP), height);
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.quadTo(width / 2f, height - 2 * arc, 0, height);
        path.close();
    }
}

// Stand-in for ShapeOfView (com.github.florent37:shapeofview, not served here): a FrameLayout drawn only inside its shape's path.
package com.github.florent37.shapeofview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ShapeOfView extends FrameLayout {

    private final Path clipPath = new Path();

    public ShapeOfView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ShapeOfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ShapeOfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    protected abstract void createPath(Path path, int width, int height);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt only when the size changes, while the library's ShapeOfView can also
        // rebuild it through requiresShapeUpdate.
        clipPath.reset();
        createPath(clipPath, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Background and children alike are cut to the shape.
        int save = canvas.save();
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}

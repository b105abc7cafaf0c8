/*
 * Draws the background of a bottom navigation bar as a filled shape with rounded top corners and a
 * dip cut into the middle of its top edge, plus a shadowed line along that top edge. The dip's
 * size comes from layout attributes or a setter, and the fill and shadow colours come from a
 * "theme" value read from Paper storage in init. onSizeChanged rebuilds both paths whenever the
 * view's size changes. onDraw then paints them over a transparent background, the stroke first and
 * the fill on top.
 */
package com.pelvelio.firesocial.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.pelvelio.firesocial.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import io.paperdb.Paper;

public class CustomBottomNavigation extends BottomNavigationViewEx {
    private Point startPoint = new Point();
    private Point startPointFull = new Point();
    private Point startPointEnd = new Point();
    private Point endPointStart = new Point();
    private Point endPoint = new Point();
    private Point endPointFull = new Point();

    private Point startCurveStartPoint = new Point();
    private Point startCurveEndPoint = new Point();
    private Point startCurveControlPoint1 = new Point();
    private Point startCurveControlPoint2 = new Point();

    private Point mFirstCurveStartPoint = new Point();
    private Point mFirstCurveEndPoint = new Point();
    private Point mFirstCurveControlPoint1 = new Point();
    private Point mFirstCurveControlPoint2 = new Point();

    private Point mSecondCurveStartPoint = new Point();
    private Point mSecondCurveEndPoint = new Point();
    private Point mSecondCurveControlPoint1 = new Point();
    private Point mSecondCurveControlPoint2 = new Point();

    private int mNavigationBarWidth;
    private int mNavigationBarHeight;
    private Path mPath, mPathStrokeTop;

    private Paint mPaint, mPaintStroke;
    /**
     * Scales the central dip and the corner control points; at 0 the dip flattens into the top
     * edge and the corners lose their outward offset.
     */
    private int CURVE_CIRCLE_RADIUS;
    private int STROKE_WIDTH;

    public void setSTROKE_WIDTH(int STROKE_WIDTH) {
        this.STROKE_WIDTH = STROKE_WIDTH;
    }

    /**
     * Only stores the value; the paths use it on the next onSizeChanged, so it must be set before
     * the view is sized or followed by a new layout.
     */
    public void setCURVE_CIRCLE_RADIUS(int CURVE_CIRCLE_RADIUS) {
        this.CURVE_CIRCLE_RADIUS = CURVE_CIRCLE_RADIUS;
    }

    public CustomBottomNavigation(Context context) {
        super(context);
        init();
    }

    public CustomBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index as strings and parsed as floats, with index 0 for the
        // radius and index 1 for STROKE_WIDTH; a missing value gives null, parseFloat then throws,
        // and the finally block still recycles both arrays.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomBottomNavigation, 0, 0);
        TypedArray taStroke = context.obtainStyledAttributes(attrs, R.styleable.CustomBottomNavigation, 0, 0);

        try {
            setCURVE_CIRCLE_RADIUS(Math.round(Float.parseFloat(ta.getString(0))));
            setSTROKE_WIDTH(Math.round(Float.parseFloat(taStroke.getString(1))));
        } finally {
            ta.recycle();
            taStroke.recycle();
        }
        init();
    }

    /**
     * This constructor and the single-argument one leave the radius and STROKE_WIDTH at 0 unless
     * the setters are called.
     */
    public CustomBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Paper must be initialised before book() is used; a stored theme of exactly "light" gives
        // the White fill and light grey shadows, and any other value gives the dark fill and dark
        // grey shadows.
        Paper.init(getContext());
        String theme = Paper.book().read("theme");
        mPath = new Path();
        mPathStrokeTop = new Path();
        mPaint = new Paint();
        mPaintStroke = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(4.0F);
        mPaintStroke.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        mPaint.setColor(ContextCompat.getColor(getContext(), theme.equals("light") ? R.color.White : R.color.DarkLight));
        float mDefShadowRadius = getResources().getDimension(R.dimen.def_shadow_radius);

        //shadow
        mPaintStroke.setShadowLayer(mDefShadowRadius, 0, 0, theme.equals("light")?ContextCompat.getColor(getContext(), R.color.LightGrey): ContextCompat.getColor(getContext(), R.color.DarkGrey));
        mPaint.setShadowLayer(mDefShadowRadius / 3, 0, 0, theme.equals("light")?ContextCompat.getColor(getContext(), R.color.LightGrey): ContextCompat.getColor(getContext(), R.color.DarkGrey));
        // A transparent background lets whatever is behind the bar show through outside the paths,
        // such as above the dip and beyond the rounded corners.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Corner insets follow the screen's pixel width, not the view's: above 1080 px they shrink
        // from 5% to 3%, and above 1600 px to 2%. On a 1440 px screen the left corner ends 43 px
        // in and the right one starts at 1396 px, since the cast truncates.
        double width = displayMetrics.widthPixels;
        double widthStart = 0.05;
        double widthEnd = 0.95;
        if (width > 1080) {
            widthStart = 0.03;
            widthEnd = 0.97;
        }
        if (width > 1600) {
            widthStart = 0.02;
            widthEnd = 0.98;
        }

        mNavigationBarWidth = getWidth();
        mNavigationBarHeight = getHeight();

        startPoint.set(0, mNavigationBarHeight / 2);
        startPointFull.set(0, mNavigationBarHeight);
        startPointEnd.set((int) (width * widthStart), 0);
        endPointStart.set((int) (width * widthEnd), 0);
        endPoint.set(mNavigationBarWidth, mNavigationBarHeight / 2);
        endPointFull.set(mNavigationBarWidth, mNavigationBarHeight);

        startCurveStartPoint.set(mNavigationBarWidth / 2 - 2 * CURVE_CIRCLE_RADIUS - CURVE_CIRCLE_RADIUS / 3, 0);
        startCurveEndPoint.set(mNavigationBarWidth / 2, CURVE_CIRCLE_RADIUS + CURVE_CIRCLE_RADIUS / 4);
        startCurveControlPoint1.set(mFirstCurveStartPoint.x + CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4), mFirstCurveStartPoint.y);
        startCurveControlPoint2.set(mFirstCurveEndPoint.x - (CURVE_CIRCLE_RADIUS * 2) + CURVE_CIRCLE_RADIUS, mFirstCurveEndPoint.y);

        // Example with a 1000 px wide view and radius 40, where integer division gives 40/3 = 13
        // and 40/4 = 10: the dip starts at (407, 0), bottoms out at (500, 50), and the second
        // curve ends at (593, 0).
        mFirstCurveStartPoint.set(mNavigationBarWidth / 2 - 2 * CURVE_CIRCLE_RADIUS - CURVE_CIRCLE_RADIUS / 3, 0);
        mFirstCurveEndPoint.set(mNavigationBarWidth / 2, CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4));

        // This shares the same Point object rather than copying it, so any later change to the
        // first curve's end also moves the second curve's start.
        mSecondCurveStartPoint = mFirstCurveEndPoint;
        mSecondCurveEndPoint.set(mNavigationBarWidth / 2 + (CURVE_CIRCLE_RADIUS * 2) + CURVE_CIRCLE_RADIUS / 3, 0);

        // The control points keep each half of the dip flat at its ends: in the example they are
        // (457, 0) and (460, 50) for the first curve, and (540, 50) and (543, 0) for the second.
        mFirstCurveControlPoint1.set(mFirstCurveStartPoint.x + CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4), mFirstCurveStartPoint.y);
        mFirstCurveControlPoint2.set(mFirstCurveEndPoint.x - (CURVE_CIRCLE_RADIUS * 2) + CURVE_CIRCLE_RADIUS, mFirstCurveEndPoint.y);

        mSecondCurveControlPoint1.set(mSecondCurveStartPoint.x + (CURVE_CIRCLE_RADIUS * 2) - CURVE_CIRCLE_RADIUS, mSecondCurveStartPoint.y);
        mSecondCurveControlPoint2.set(mSecondCurveEndPoint.x - (CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4)), mSecondCurveEndPoint.y);

        mPath.reset();
        mPathStrokeTop.reset();

        // The fill starts at the bottom-left so that it can be closed along the bottom edge, while
        // the stroke starts at the left corner's lower end and traces only the top outline.
        mPath.moveTo(0, mNavigationBarHeight);
        mPathStrokeTop.moveTo(0, mNavigationBarHeight / 2);

        // rounded left corner: control point offset perpendicular from the midpoint
        int x3 = startPoint.x + (startPointEnd.x - startPoint.x) / 2;
        int y3 = startPoint.y + (startPointEnd.y - startPoint.y) / 2;

        double dx = (double) x3 - (double) startPoint.x;
        double dy = (double) y3 - (double) startPoint.y;
        // Rotating the direction to the midpoint by −90° gives a perpendicular, and the control
        // point is pushed out along it by the radius. With height 112, a 1080 px screen and radius
        // 40, the corner runs from (0, 56) to (54, 0) with midpoint (27, 28). The angle is then
        // about −136°, so the control lands near (−2, 0), close to the top-left corner.
        double angle = ((Math.atan2(dy, dx) * (180 / Math.PI)) - 90);
        double angRad = Math.toRadians(angle);
        float curveCircleRadius = CURVE_CIRCLE_RADIUS;
        float firstCurveControlPoint2X = (float) (x3 + curveCircleRadius * Math.cos(angRad));
        float firstCurveControlPoint2Y = (float) (y3 + curveCircleRadius * Math.sin(angRad));
        mPathStrokeTop.cubicTo(
                startPoint.x, startPoint.y,
                firstCurveControlPoint2X, firstCurveControlPoint2Y,
                startPointEnd.x, startPointEnd.y);

        mPath.cubicTo(startPoint.x, startPoint.y,
                firstCurveControlPoint2X, firstCurveControlPoint2Y,
                startPointEnd.x, startPointEnd.y);

        //line to the first curve
        mPath.lineTo(mFirstCurveStartPoint.x, mFirstCurveStartPoint.y);

        //Stroke Top
        mPathStrokeTop.lineTo(mFirstCurveStartPoint.x, mFirstCurveStartPoint.y);


        //first curve down
        mPath.cubicTo(mFirstCurveControlPoint1.x, mFirstCurveControlPoint1.y,
                mFirstCurveControlPoint2.x, mFirstCurveControlPoint2.y,
                mFirstCurveEndPoint.x, mFirstCurveEndPoint.y);

        //stroke top: first curve down
        mPathStrokeTop.cubicTo(
                mFirstCurveControlPoint1.x, mFirstCurveControlPoint1.y,
                mFirstCurveControlPoint2.x, mFirstCurveControlPoint2.y,
                mFirstCurveEndPoint.x, mFirstCurveEndPoint.y);

        //second curve up
        mPath.cubicTo(mSecondCurveControlPoint1.x, mSecondCurveControlPoint1.y,
                mSecondCurveControlPoint2.x, mSecondCurveControlPoint2.y,
                mSecondCurveEndPoint.x, mSecondCurveEndPoint.y);

        //stroke top: second curve up
        mPathStrokeTop.cubicTo(
                mSecondCurveControlPoint1.x, mSecondCurveControlPoint1.y,
                mSecondCurveControlPoint2.x, mSecondCurveControlPoint2.y,
                mSecondCurveEndPoint.x, mSecondCurveEndPoint.y);

        //line
        mPath.lineTo(endPointStart.x, 0);

        //line
        mPathStrokeTop.lineTo(endPointStart.x, 0);

        // rounded right corner
        int x = endPointStart.x + (endPoint.x - endPointStart.x) / 2;
        int y = endPointStart.y + (endPoint.y - endPointStart.y) / 2;

        double dx1 = (double) x - (double) endPointStart.x;
        double dy1 = (double) y - (double) endPointStart.y;
        // This uses the same perpendicular construction as the left corner; here the midpoint lies
        // down and to the right, so the −90° rotation moves the control up and right toward the
        // top-right corner.
        double angle1 = ((Math.atan2(dy1, dx1) * (180 / Math.PI)) - 90);
        double angRad1 = Math.toRadians(angle1);
        float curveCircleRadius1 = CURVE_CIRCLE_RADIUS;
        float secondCurveControlPoint2X = (float) (x + curveCircleRadius1 * Math.cos(angRad1));
        float secondCurveControlPoint2Y = (float) (y + curveCircleRadius1 * Math.sin(angRad1));
        mPathStrokeTop.cubicTo(endPointStart.x, endPointStart.y,
                secondCurveControlPoint2X, secondCurveControlPoint2Y, endPoint.x, mNavigationBarHeight / 2);
        mPath.cubicTo(endPointStart.x, endPointStart.y,
                secondCurveControlPoint2X, secondCurveControlPoint2Y, endPoint.x, mNavigationBarHeight / 2);

        // Only the fill is closed, down the right side and along the bottom; the stroke path stays
        // open as the top outline.
        mPath.lineTo(mNavigationBarWidth, mNavigationBarHeight);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is painted first, so the fill drawn over it covers any part of the line and
        // its shadow that falls inside the shape.
        canvas.drawPath(mPathStrokeTop, mPaintStroke);
        canvas.drawPath(mPath, mPaint);
    }
}

// Stand-in for ColorPicker (petrov.kristiyan:colorpicker-library, not served here): a dialog of colour buttons; OK reports the chosen one.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ColorPicker {

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    private final Activity activity;
    private final LinearLayout dialogBaseLayout;
    /**
     * This list starts empty, so calling show() without setColors gives an empty grid in this
     * stub, unlike the library, which falls back to a default palette of its own.
     */
    private final ArrayList<Integer> colors = new ArrayList<>();
    private OnChooseColorListener onChooseColorListener;
    private int columns = 5;
    private boolean roundColorButton;
    private int selected = -1;

    public ColorPicker(Activity activity) {
        this.activity = activity;
        dialogBaseLayout = new LinearLayout(activity);
        dialogBaseLayout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        dialogBaseLayout.setPadding(pad, pad, pad, pad);
    }

    /** Colours as "#RRGGBB" strings, in the order their positions are reported. */
    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors.clear();
        for (String color : colors) {
            this.colors.add(Color.parseColor(color));
        }
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean roundColorButton) {
        this.roundColorButton = roundColorButton;
        return this;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.onChooseColorListener = listener;
        return this;
    }

    public View getDialogBaseLayout() {
        return dialogBaseLayout;
    }

    public void show() {
        selected = -1;
        final GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        int size = dp(44);
        int margin = dp(6);
        for (int i = 0; i < colors.size(); i++) {
            final int position = i;
            View button = new View(activity);
            button.setBackground(buttonDrawable(colors.get(i), false));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected >= 0) {
                        grid.getChildAt(selected).setBackground(buttonDrawable(colors.get(selected), false));
                    }
                    selected = position;
                    v.setBackground(buttonDrawable(colors.get(position), true));
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(margin, margin, margin, margin);
            grid.addView(button, lp);
        }
        dialogBaseLayout.removeAllViews();
        dialogBaseLayout.addView(grid);

        new AlertDialog.Builder(activity)
                .setView(dialogBaseLayout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onChooseColorListener == null) {
                            return;
                        }
                        if (selected >= 0) {
                            onChooseColorListener.onChooseColor(selected, colors.get(selected));
                        } else {
                            onChooseColorListener.onCancel();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onChooseColorListener != null) {
                            onChooseColorListener.onCancel();
                        }
                    }
                })
                .show();
    }

    private GradientDrawable buttonDrawable(int color, boolean checked) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(roundColorButton ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        if (!roundColorButton) {
            drawable.setCornerRadius(dp(4));
        }
        drawable.setColor(color);
        // The chosen button gets a thick ring in the contrasting shade.
        boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 178000;
        drawable.setStroke(checked ? dp(4) : dp(1), checked ? (light ? Color.BLACK : Color.WHITE) : Color.LTGRAY);
        return drawable;
    }

    private int dp(float value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}

// Stand-in for BottomNavigationViewEx (com.github.ittianyu:BottomNavigationViewEx, not served here): the material BottomNavigationView with the Ex switches, done through its public API.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean shiftingMode = true;
    private boolean textVisible = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Off: the checked item's label has the same size as the others, so nothing grows or shifts
     * when the selection changes.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (!enable) {
            setItemTextAppearanceActive(android.R.style.TextAppearance_Material_Caption);
            setItemTextAppearanceInactive(android.R.style.TextAppearance_Material_Caption);
            if (getItemTextColor() != null) {
                setItemTextColor(getItemTextColor());
            }
        }
        return this;
    }

    /** On: only the checked item shows its label. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        updateLabelVisibility();
        return this;
    }

    /** On: the checked item widens and the others move aside. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewEx setTextVisibility(boolean visibility) {
        textVisible = visibility;
        updateLabelVisibility();
        return this;
    }

    public BottomNavigationViewEx setIconTintList(int position, ColorStateList tint) {
        getBottomNavigationItemView(position).setIconTintList(tint);
        return this;
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) ((ViewGroup) getMenuView()).getChildAt(position);
    }

    private void updateLabelVisibility() {
        setLabelVisibilityMode(!textVisible ? LABEL_VISIBILITY_UNLABELED
                : shiftingMode ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }
}

// Stand-in for leku's SearchZoneRect (not served here): the corners of the area the picker starts in.
package com.schibstedspain.leku.locale;

import com.google.android.gms.maps.model.LatLng;

public class SearchZoneRect {

    private final LatLng lowerLeft;
    private final LatLng upperRight;

    public SearchZoneRect(LatLng lowerLeft, LatLng upperRight) {
        this.lowerLeft = lowerLeft;
        this.upperRight = upperRight;
    }

    public LatLng getLowerLeft() {
        return lowerLeft;
    }

    public LatLng getUpperRight() {
        return upperRight;
    }
}

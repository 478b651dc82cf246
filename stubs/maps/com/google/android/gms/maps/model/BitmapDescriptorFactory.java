// Stand-in for the Google Maps SDK class BitmapDescriptorFactory, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

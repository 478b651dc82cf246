// Stand-in for the Google Maps SDK class BitmapDescriptor, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    // Read-back getter for tests (not part of the real SDK).
    public int getResourceId() {
        return resourceId;
    }
}

// Stand-in for the Google Maps SDK class Marker, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    // Public only so the stand-in GoogleMap (another package) can build it.
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    // Read-back getter for tests (not part of the real SDK).
    public BitmapDescriptor getIcon() {
        return icon;
    }
}

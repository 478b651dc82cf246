// Stand-in for the Google Maps SDK class OnMapReadyCallback, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for the Google Maps SDK class UiSettings, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

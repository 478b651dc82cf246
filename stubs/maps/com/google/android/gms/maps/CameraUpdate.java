// Stand-in for the Google Maps SDK class CameraUpdate, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    // Either may be null: a null field leaves that part of the camera unchanged.
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

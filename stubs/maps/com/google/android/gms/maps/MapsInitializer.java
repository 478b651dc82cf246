// Stand-in for the Google Maps SDK class MapsInitializer, used because
// Google Play services and its map renderer can't run here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    // The real method returns a ConnectionResult code; 0 is SUCCESS.
    public static synchronized int initialize(Context context) {
        return 0;
    }
}

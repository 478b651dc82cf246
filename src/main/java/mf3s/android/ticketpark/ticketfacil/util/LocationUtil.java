/*
 * Wraps the system LocationManager: isLocationActive checks that GPS or network positioning is on,
 * startUpdates registers this object with each enabled provider, and stopUpdates removes it. Each
 * fix reaches onLocationChanged on the main thread and is forwarded to the DefaultUIHandler given
 * at construction.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Atualizações de localização do aparelho; cada posição recebida segue ao
 * handler como SUCESS_DATA com o Location.
 */
public class LocationUtil implements LocationListener {

    private Context mCtx;
    private DefaultUIHandler UIHandler;
    private LocationManager locationManager;

    public LocationUtil(Context ctx, DefaultUIHandler UIHandler) {
        mCtx = ctx;
        this.UIHandler = UIHandler;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    /* Verifica se há provedor de localização ativo; se não houver e bAvisar, avisa o usuário */
    public boolean isLocationActive(boolean bAvisar) {
        boolean ativo = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!ativo && bAvisar)
            Toast.makeText(mCtx, "Ative a localização do aparelho", Toast.LENGTH_LONG).show();
        return ativo;
    }

    /* Inicia as atualizações, a cada iSegundos */
    public void startUpdates(int iSegundos) {
        try {
            // getProviders(true) lists only enabled providers, so nothing is registered while all
            // of them are off.
            for (String provider : locationManager.getProviders(true)) {
                // Seconds become milliseconds as a long, so 30 gives 30000 with no int overflow. A
                // minimum distance of 0 means updates are driven by time alone.
                locationManager.requestLocationUpdates(provider, iSegundos * 1000L, 0, this,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Providers registered before the exception stay registered.
            Toast.makeText(mCtx, "Sem permissão de acesso à localização", Toast.LENGTH_LONG).show();
        }
    }

    public void stopUpdates() {
        // Removes this listener from every provider in one call.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Message message = UIHandler.obtainMessage();
        Bundle b = new Bundle();
        // Receivers tell the kind of message from the TAG int in the bundle and read the Location
        // from obj.
        b.putInt("TAG", DefaultUIHandler.SUCESS_DATA);
        message.setData(b);
        message.obj = location;
        UIHandler.sendMessage(message);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

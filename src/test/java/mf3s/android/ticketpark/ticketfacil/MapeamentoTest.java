/*
 * Exercises the map screen opened from the drawer: markers built from the sale points, the camera
 * jump to the nearest point, handling of a location fix, the list of points that are not
 * operators, and location permission requests. Tests reach MapeamentoFragment through the fragment
 * container and act through the activity's options menu. A location arrives either through the
 * LocationManager shadow or as a message posted straight to the fragment's locationUpdate handler.
 * The permission test denies both location permissions before login, so MainActivity's startup
 * check has to request them.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;

public class MapeamentoTest extends TesteApp {

    @Test
    public void mapaMarcaPontosEscolheMaisProximoEListaSemOperador() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_mapeamento, 0);
        // Idling the main looper commits the drawer's fragment transaction before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MapeamentoFragment mapa = (MapeamentoFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        // pontos do servidor viram marcas; operadores com o ícone monitor
        esperar(() -> mapa.googleMap != null && mapa.googleMap.getMarkers().size() == 4);
        // Of the 4 markers, the ones drawn with the monitor drawable are counted as operators; 2
        // are expected.
        GoogleMap mapaGoogle = mapa.googleMap;
        // Zoom 16 and my-location are set once the map is ready.
        assertEquals(16f, mapaGoogle.getCameraZoom(), 0f);
        assertTrue(mapaGoogle.isMyLocationEnabled());
        int operadores = 0;
        for (Marker m : mapaGoogle.getMarkers()) {
            if (m.getIcon().getResourceId() == R.drawable.monitor) {
                operadores++;
            }
        }
        assertEquals(2, operadores);

        // sem localização, o mais próximo é o primeiro ponto
        shadowOf(main).clickMenuItem(R.id.action_mappontosvenda);
        // With no fix yet, the nearest-point action uses the first point's coordinates.
        assertEquals(new LatLng(-23.5425, -46.3108), mapaGoogle.getCameraTarget());

        // "meu local" reinicia as atualizações; uma posição ao lado da Papelaria move a câmera
        shadowOf(main).clickMenuItem(R.id.action_mapmeulocal);
        // The simulated GPS fix carries the current time; the camera must move exactly to it.
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5399);
        aqui.setLongitude(-46.3126);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
        esperar(() -> new LatLng(-23.5399, -46.3126).equals(mapaGoogle.getCameraTarget()));
        shadowOf(main).clickMenuItem(R.id.action_mappontosvenda);
        // After the fix, the nearest point differs from the no-location case, so distance is
        // measured from the last fix.
        assertEquals(new LatLng(-23.5398, -46.3127), mapaGoogle.getCameraTarget());

        // a lista mostra só os pontos que não são de operador
        shadowOf(main).clickMenuItem(R.id.action_listpontosvenda);
        // The list fragment is taken only once its view exists; its adapter holds 2 items, the 4
        // points minus the 2 operators.
        esperar(() -> pontosVenda(main) != null);
        assertEquals(2, ((RecyclerView) pontosVenda(main).getView()).getAdapter().getItemCount());
    }

    @Test
    public void posicaoAntesDoMapaProntoFicaParaOPontoMaisProximo() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_mapeamento, 0);
        // executePendingTransactions attaches the fragment without idling the looper, so the map
        // callback may still be pending.
        main.getSupportFragmentManager().executePendingTransactions();
        MapeamentoFragment mapa = (MapeamentoFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        // a posição (como a envia o LocationUtil) chega antes do getMapAsync responder
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5399);
        aqui.setLongitude(-46.3126);
        Bundle b = new Bundle();
        // The message copies the location helper's format: the fix as obj and SUCESS_DATA under
        // the TAG key; front of queue puts it ahead of map-ready work.
        b.putInt("TAG", DefaultUIHandler.SUCESS_DATA);
        Message msg = mapa.locationUpdate.obtainMessage(0, aqui);
        msg.setData(b);
        mapa.locationUpdate.sendMessageAtFrontOfQueue(msg);
        // The markers only exist once the map is ready, and the early fix must have been kept,
        // because the nearest point below matches the one chosen after a live fix.
        esperar(() -> mapa.googleMap != null && mapa.googleMap.getMarkers().size() == 4);

        shadowOf(main).clickMenuItem(R.id.action_mappontosvenda);
        assertEquals(new LatLng(-23.5398, -46.3127), mapa.googleMap.getCameraTarget());
    }

    @Test
    public void permissoesNumSoPedidoComExplicacaoEAvisoSeNegada() {
        String fina = Manifest.permission.ACCESS_FINE_LOCATION;
        List<String> local = Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, fina);
        // Both location permissions start denied, so MainActivity must ask for them.
        shadowOf(app).denyPermissions(local.toArray(new String[0]));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());

        // explicação (Snackbar) ao abrir; o OK pede todas de uma vez
        pm.setShouldShowRequestPermissionRationale(fina, true);
        // With a rationale wanted for fine location, opening MainActivity shows a Snackbar and
        // asks for nothing until its action is clicked.
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        assertNull(shadowOf(main).getLastRequestedPermission());
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // One request must hold both permissions, not one request per permission.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).containsAll(local));

        // sem explicação: também um só pedido
        pm.setShouldShowRequestPermissionRationale(fina, false);
        // Calling checarPermissoes with null repeats the check, this time without a rationale.
        main.checarPermissoes(null);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).containsAll(local));

        // uma negada entre várias: o aviso nomeia a negada
        main.onRequestPermissionsResult(1, local.toArray(new String[0]),
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        TextView aviso = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(aviso.getText().toString().endsWith(fina));
    }

    /**
     * Returns the first PontosVendaFragment whose view exists, or null while it is still being
     * added, so the caller's condition stays false until then.
     */
    private PontosVendaFragment pontosVenda(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PontosVendaFragment && f.getView() != null)
                return (PontosVendaFragment) f;
        }
        return null;
    }
}

package mf3s.android.ticketpark.ticketfacil;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import mf3s.android.ticketpark.ticketfacil.dao.PontoVenda;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.LocationUtil;

/**
 * Mapa (Google Maps) com os pontos de venda cadastrados e a posição do usuário.
 *
 * A implementação inclui os métodos de ciclo de vida do fragmento repassados ao MapView.
 *
 * Os pontos de venda são solicitados ao servidor toda vez que se reentra na tela
 * e a cada atualização da localização do usuário.
 *
 * @see BaseFragment
 * @see OnMapReadyCallback
 */

public class MapeamentoFragment extends BaseFragment
        implements OnMapReadyCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnMapFragmentListener mListener;
    private AlertDialog alert;
    MapView mapView;
    GoogleMap googleMap;
    private ArrayList<PontoVenda> listaPontos;
    private IntentFilter filter;
    private IntentFilter receiverFilter;
    private DataRequestCall oRequest;

    /**
     * versão simplifica do locationListener
     */
    private LocationUtil locUtil;
    private Location userLocation;

    /**
     * Listener broadcast para eventos de alteração do GPS
     * quando o GPS sofre alterações este repassa para atualização de novo local do usuário
     * @see LocationUtil
     */
    BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localizarUsuario();
        }
    };

    /**
     * Handler para atualização de posição de localização do usuário
     * @see LocationUtil
     */
    DefaultUIHandler locationUpdate = new DefaultUIHandler() {

        @Override
        public void doSucess(String msg, String tag) {
            super.doSucess(msg, tag);
        }

        @Override
        public void doSucess(Object data, String tag) {
            super.doSucess(data, tag);

            if (data != null) {
                userLocation = (Location) data;

                LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                moveUserPos(latLng); // o mapa pode ainda nao estar pronto
            }

            /*
                A cada atualização de posição, solicita do servidor uma nova lista de pontos
             */
            oRequest.updateMapa();
        }

        @Override
        public void doError(String msg, String tag) {
            super.doError(msg, tag);
        }

        @Override
        public void doAlert(String msg, String tag) {
            super.doAlert(msg, tag);
        }

        @Override
        public void doLog(String msg, String tag) {
            super.doLog(msg, tag);
        }

        @Override
        public void doProgress(String msg, String tag) {
            super.doProgress(msg, tag);
        }

        @Override
        public void doEndProgress(String msg, String tag) {
            super.doEndProgress(msg, tag);
        }
    };

    /**
     * Handler para atualização da lista de pontos recuperada do servidor,
     * atualiza as marcas do mapa
     * @see DataRequestCall
     */
    DefaultUIHandler handlerUpdatePontos = new DefaultUIHandler() {

        @Override
        public void doSucess(Object data, String tag) {
            if (googleMap != null) {
                googleMap.clear();
                listaPontos.clear();

                listaPontos = (ArrayList<PontoVenda>) data;

                for (PontoVenda ponto : listaPontos)
                    addMarca(ponto);
            }
        }

        @Override
        public void doAlert(String msg, String tag) {
        }

        @Override
        public void doEndProgress(String msg, String tag) {
        }

        @Override
        public void doError(String msg, String tag) {
        }

        @Override
        public void doSucess(String msg, String tag) {
        }
    };

    public MapeamentoFragment() {
        // Required empty public constructor
    }

    public static MapeamentoFragment newInstance(String param1, String param2) {
        MapeamentoFragment fragment = new MapeamentoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        receiverFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        oRequest = new DataRequestCall(actBase, handlerUpdatePontos);
        locUtil = new LocationUtil(actBase, locationUpdate);
        listaPontos = new ArrayList<>();
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mapemaento, container, false);
        mapView = v.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (mapView != null) {
            mapView.getMapAsync(this);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onMapaction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMapFragmentListener) {
            mListener = (OnMapFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Configura o mapa quando pronto: controles de zoom, limites de zoom
     * e a camada de localização do usuário.
     *
     * @param gMap
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        googleMap.setMinZoomPreference(15);

        googleMap.setMaxZoomPreference(22);

        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

        // trazer a região da onde o usuário se encontra
        ativarUserLocation();

        MapsInitializer.initialize(getActivity());
    }

    private void ativarUserLocation() {
        if (googleMap == null)
            return;

        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  &&
                ( ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            {
                googleMap.setMyLocationEnabled(false);
            }
        else if (!googleMap.isMyLocationEnabled()) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    private void addMarca(PontoVenda ponto) {
        if ((googleMap != null) && (ponto != null)) {
            String campo_texto = ponto.get_descricao();
            int iconResource = R.drawable.pontovenda;
            if (ponto.get_tipo().equalsIgnoreCase("OPERADOR"))
                iconResource = R.drawable.monitor;
            if (ponto.get_latlong() != null) {
                MarkerOptions marker = new MarkerOptions().anchor(0.0f, 1.0f) // Anchors the marker on the bottom left
                        .position(ponto.getLatLng()).title(campo_texto).icon(BitmapDescriptorFactory.fromResource(iconResource));
                googleMap.addMarker(marker);
            }
        }
    }

    /**
     * Centraliza o mapa na posição informada
     *
     * @param lat_long
     */
    public void moveUserPos(LatLng lat_long) {
        if ((googleMap != null) && (lat_long != null)) {
            CameraUpdate centralizarPonto =
                    CameraUpdateFactory.newLatLng(lat_long);
            googleMap.animateCamera(centralizarPonto);
        }
    }

    /**
     * Implementa onResume para Google Maps V2
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        actBase.registerReceiver(bReceiver, receiverFilter);

        oRequest.updateMapa();

        localizarUsuario();
    }

    /**
     * Implementa onPause para Google Maps V2
     */
    @Override
    public void onPause() {
        actBase.unregisterReceiver(bReceiver);
        locUtil.stopUpdates();
        super.onPause();
        mapView.onPause();
    }

    /**
     * Implementa onDestroy para Google Maps V2
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Implementa onLowMemory para Google Maps V2
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Solicita a posição do usuário
     *
     * @see LocationUtil
     */
    public void localizarUsuario() {
        locUtil.isLocationActive(true);
        locUtil.startUpdates(3);
        ativarUserLocation();
    }

    /**
     * Especifica um menu de opções para integrar com a interface do Fragmento
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pontovenda, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Implementa as ações específicas do fragmento
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int idMenue = item.getItemId();
        if (idMenue == R.id.action_mappontosvenda) {

            if ((listaPontos != null) && (!listaPontos.isEmpty())) {
                locUtil.stopUpdates();
                PontoVenda ponto_proximo = null;
                // mover para o ponto de venda mais proximo.
                ponto_proximo = listaPontos.get(0);
                if (userLocation != null) {
                    // se não tiver nada a mais proximo sera o 0;
                    float distancia = 1000;
                    for (PontoVenda pontoX : listaPontos) {
                        if (pontoX.getLocation() != null) {
                            float dist = userLocation.distanceTo(pontoX.getLocation());
                            if (dist < distancia) {
                                distancia = dist;
                                ponto_proximo = pontoX;
                            }
                        }
                    }
                }

                if (ponto_proximo.getLatLng() != null) {
                    moveUserPos(ponto_proximo.getLatLng());
                }
            }

            return true;
        }
        else if (idMenue == R.id.action_listpontosvenda) {
            //Cria uma lista sem pontos de operador
            ArrayList<PontoVenda> listaRevendas = new ArrayList<>();

            // carrega a lista
            if ((listaPontos != null) && (!listaPontos.isEmpty())) {
                for (PontoVenda pontoX : listaPontos) {
                    if (!pontoX.get_tipo().equalsIgnoreCase("OPERADOR"))
                        listaRevendas.add(pontoX);
                }
            }

            if (!listaRevendas.isEmpty()) {
                PontosVendaFragment fragment = new PontosVendaFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList(PontosVendaFragment.ARG_LISTA, listaRevendas);
                fragment.setArguments(args);
                fragment.showDialog(actBase);
            }
            return true;
        }
        else if (idMenue == R.id.action_mapmeulocal) {
            localizarUsuario();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Interface de interação entre o fragmento e a activity
     *
     */
    public interface OnMapFragmentListener {
        void onMapaction(Uri uri);
    }
}

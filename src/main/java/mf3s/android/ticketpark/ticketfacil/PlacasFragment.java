package mf3s.android.ticketpark.ticketfacil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Placa;

public class PlacasFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    private PlacasRecyclerViewAdapter mAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PlacasFragment() {
    }

    public static PlacasFragment newInstance() {
        PlacasFragment fragment = new PlacasFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placas_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            mAdapter = new PlacasRecyclerViewAdapter(null, (PlacasRecyclerViewAdapter.OnListPlacaListner) actBase);

            recyclerView.setAdapter(mAdapter);
            doUpdateLista();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlacasRecyclerViewAdapter.OnListPlacaListner) {

        } else {
            throw new RuntimeException(context.toString()
                    + " Implementar Interface do Fragmento");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Resgata o menu do fragmento para apresentar
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_addplaca, menu);
        MenuItem itemMenu = menu.findItem(R.id.action_help);
        itemMenu.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idAcao = item.getItemId();
        if (idAcao == R.id.action_addplaca) {
            DialogPlaca dialog = new DialogPlaca();
            dialog.showDialog(actBase);
            return true;
        } else if (idAcao == R.id.action_help) {

            actBase.msgUtil.getDialog().showAlert(actBase, getString(R.string.help_placas));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inclui a placa para o usuário corrente, se ainda não registrada
     *
     * @param placa_numero
     */
    public void incluirPlaca(String placa_numero) {
        Placa s_placa = new Placa().set_placa(placa_numero).set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
        List<Placa> lista_existe = actBase.dbUtil.get(s_placa);

        if (lista_existe.size() == 0) {
            s_placa = new Placa();

            s_placa.set_placa(placa_numero);
            s_placa.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
            actBase.dbUtil.insert(s_placa);
            doUpdateLista();
        } else {
            actBase.getMsgUtil().getDialog().showAlert(actBase, "Placa já Registrada");
        }
    }

    // Executar a exclusão da placa
    public void excluirPlaca(Placa item) {
        actBase.dbUtil.delete(item);
        doUpdateLista();
    }

    // Atualiza lista das placas
    private void doUpdateLista() {
        Placa placa = new Placa();
        placa.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
        List<Placa> lista_placa = actBase.dbUtil.get(placa);
        mAdapter.swap(lista_placa);
    }

}

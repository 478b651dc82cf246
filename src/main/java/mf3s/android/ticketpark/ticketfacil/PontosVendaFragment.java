package mf3s.android.ticketpark.ticketfacil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mf3s.android.ticketpark.ticketfacil.dao.PontoVenda;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class PontosVendaFragment extends BaseDialogFragment {

    /**
     * Bundle key for the ParcelableArrayList of PontoVenda the list displays.
     */
    public static final String ARG_LISTA = "lista";
    private ArrayList<PontoVenda> listaRevendas;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PontosVendaFragment() {
    }

    /**
     * columnCount is not used. The bundle holds no ARG_LISTA until the caller adds it.
     */
    @SuppressWarnings("unused")
    public static PontosVendaFragment newInstance(int columnCount) {
        PontosVendaFragment fragment = new PontosVendaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list starts empty for the case with no arguments. When arguments exist, it is
        // replaced by whatever ARG_LISTA holds, which is null if the key is absent.
        listaRevendas = new ArrayList<PontoVenda>();

        if (getArguments() != null) {
           listaRevendas = getArguments().getParcelableArrayList(ARG_LISTA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pontosvenda_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // mListener is read once here. The adapter skips click callbacks while it is null.
            recyclerView.setAdapter(new PontosVendaRecyclerViewAdapter(listaRevendas, mListener));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PontoVenda item);
    }
}

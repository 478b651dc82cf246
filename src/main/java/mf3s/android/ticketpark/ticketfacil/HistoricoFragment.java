/*
 * Lists the current user's tickets from the local database in a RecyclerView. The column-count
 * argument chooses between a list and a grid. A menu action requests fresh tickets from the server
 * through DataRequestCall; when handler receives success with id UPDTICKET, doUpdate reloads the
 * list from the database. The host activity must implement OnListTicketListner, whose reference
 * goes to the adapter for item interaction. A progress indicator covers the server request and is
 * hidden on pause.
 */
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

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link HistoricoRecyclerViewAdapter.OnListTicketListner} interface.
 */
public class HistoricoFragment extends BaseFragment {

    /**
     * Bundle key read in onCreate; set only through newInstance.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Default of 1 gives a single-column list when no argument is set.
     */
    private int mColumnCount = 1;
    private HistoricoRecyclerViewAdapter adapterTickets;
    private List<Ticket> lista_tickets;
    private HistoricoRecyclerViewAdapter.OnListTicketListner mListener;
    private UIUtil.ProgressStatus mProgress;
    private DataRequestCall oRequest;

    /**
     * Mandatorio empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HistoricoFragment() {
    }

    @SuppressWarnings("unused")
    public static HistoricoFragment newInstance(int columnCount) {
        HistoricoFragment fragment = new HistoricoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Without this, onCreateOptionsMenu is never called and the update action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historico_list, container, false);
        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A value of 0 or 1 gives a vertical list; for example, 2 gives a two-column grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            lista_tickets = new ArrayList<Ticket>();
            // The adapter keeps this list object and later copies new data into it, while
            // lista_tickets is reassigned in doUpdate.
            adapterTickets = new HistoricoRecyclerViewAdapter(lista_tickets, mListener, actBase.dbUtil);
            recyclerView.setAdapter(adapterTickets);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mListener is already set when the adapter is
        // created.
        if (context instanceof HistoricoRecyclerViewAdapter.OnListTicketListner) {
            mListener = (HistoricoRecyclerViewAdapter.OnListTicketListner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListTicketListner");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // doUpdate reads only the local database and does not show progress; the helper is set up
        // here for later use by callUpdate.
        mProgress = UIUtil.ProgressStatus.getInstance(actBase);
        doUpdate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter keeps its own listener reference after this.
        mListener = null;
    }

    //-----------------------------------------------------------------------------------
    // Parte menu
    //-----------------------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_historico, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_updtickets:
                // Returning true marks the item as handled, so it is not passed on.
                callUpdate();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void doUpdate(){
        // Tickets are matched on the current user's id, so only that user's tickets are shown.
        lista_tickets = actBase.dbUtil.get(new Ticket().set_usuefacil(actBase.parkApp.getCurrentUsuario().get_id() ) );
        adapterTickets.updateData( lista_tickets);
        adapterTickets.notifyDataSetChanged();
    }

    public void callUpdate(){
        // Progress is shown before the request; handler.doEndProgress hides it.
        mProgress.showProgress(true);
        oRequest = new DataRequestCall(actBase, handler);
        oRequest.updateTickets( actBase.parkApp.getCurrentUsuario().get_id() );
    }

    DefaultUIHandler handler =  new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message, String idResponse) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String message, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase, message);
        }

        @Override
        public void doError(String message, String idResponse) {
            actBase.msgUtil.getDialog().showError(actBase, message);
        }

        @Override
        public void doSucess(String message, String idResponse) {
            // Only the UPDTICKET response triggers a reload; other success ids are ignored.
            if(idResponse.equals("UPDTICKET") ) {
                doUpdate();
            }
        }
    };

    @Override
    public void onPause(){
        // mProgress is null if the fragment pauses before onActivityCreated, and hiding it here
        // keeps the indicator from staying on screen after the fragment leaves.
        if( mProgress != null) {
            mProgress.showProgress(false);
        }
        super.onPause();
    }
}

/*
 * Adapts a list of Ticket objects to RecyclerView rows. Each row shows the number, plate, issue
 * and validity dates, and a location label. The label resolves, in order, to the spot id, then the
 * Localidade, Area or Tarifa name looked up through DBHelper, and finally the tariff description.
 * Valid tickets get a green background, and expired ones alternate between two grays by row
 * position. updateData replaces the contents of the shared list in place.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Area;
import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.dao.Localidade;
import mf3s.android.ticketpark.ticketfacil.dao.Tarifa;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Ticket}.
 */
public class HistoricoRecyclerViewAdapter extends RecyclerView.Adapter<HistoricoRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept final because updateData mutates the same list object; the fragment passes this list in
     * at construction.
     */
    private final List<Ticket> mValues;
    private final OnListTicketListner mListener;
    /**
     * Used during every bind to look up location, area and tariff names, so each bind may query
     * the database.
     */
    private DBHelper dbUtil = null;

    public interface OnListTicketListner {
        void onListFragmentInteraction(Ticket item);
    }

    public HistoricoRecyclerViewAdapter(List<Ticket> items, OnListTicketListner listener, DBHelper dbUtil) {
        mValues = items;
        mListener = listener;
        this.dbUtil = dbUtil;
    }

    //Simple updating: replace the whole list
    public void updateData(List<Ticket> lista) {
        mValues.clear();
        mValues.addAll( lista );
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_historico, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // A ticket whose validity is after now counts as valid; for example, an expired ticket at
        // position 3 gets GRAY and one at position 4 gets LTGRAY.
        if( holder.mItem.get_validade().after(new Date())){
            holder.mView.setBackgroundColor(Color.GREEN);
        } else {
            if( position % 2 == 0) {
                holder.mView.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.mView.setBackgroundColor(Color.GRAY);
            }
        }
        holder.viewNumero.setText(holder.mItem.get_numero());
        // linha reciclada: titulo e local voltam ao padrao antes de mostrar este ticket
        holder.viewLocalTitulo.setText(R.string.ticket_local);
        holder.viewLocal.setText("");

        // Only the first available source is used: a ticket with both a localid of 5 and an areaid
        // of 2 shows the Localidade name under the title "Local".
        if( !(holder.mItem.get_vagaid() == null || holder.mItem.get_vagaid().isEmpty()) ) {
            holder.viewLocal.setText(holder.mItem.get_vagaid());
        } else {
            if( (holder.mItem.get_localid() != 0) ) {
                holder.viewLocalTitulo.setText("Local");
                List<Localidade> lista = dbUtil.get( new Localidade().set_ID(holder.mItem.get_localid()) );
                // The name is shown only for exactly one match; otherwise the text stays empty
                // from the reset above.
                if(lista.size() == 1) {
                    holder.viewLocal.setText(lista.get(0).get_local());
                }
            } else if ( (holder.mItem.get_areaid() != 0) ) {
                holder.viewLocalTitulo.setText("Area");
                List<Area> lista = dbUtil.get( new Area().set_ID(holder.mItem.get_areaid()) );
                if(lista.size() == 1) {
                    holder.viewLocal.setText(lista.get(0).get_nome());
                }
            } else if ( (holder.mItem.get_tarifaid() != 0) ) {
                holder.viewLocalTitulo.setText("Tarifa");
                List<Tarifa> lista = dbUtil.get( new Tarifa().set_id(holder.mItem.get_tarifaid()) );
                if(lista.size() == 1) {
                    holder.viewLocal.setText(lista.get(0).get_texto());
                }
            } else {
                // With no spot id and every id zero, the stored tariff description is shown under
                // the default title.
                holder.viewLocal.setText(holder.mItem.get_tarifa_descricao());
            }
        }
        holder.viewPlaca.setText(AppUtil.formataPlaca(holder.mItem.get_placa()));
        holder.viewData.setText(holder.mItem.get_EmissaoFormatado());
        holder.viewValidade.setText(holder.mItem.get_ValidadeFormatado());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the row's views once, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView viewNumero;
        public final TextView viewLocalTitulo;
        public final TextView viewLocal;
        public final TextView viewPlaca;
        public final TextView viewData;
        public final TextView viewValidade;
        /**
         * Reassigned on every bind, so it always refers to the ticket currently shown in this row.
         */
        public Ticket mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            viewNumero = (TextView) view.findViewById(R.id.ticketListaNumero);
            viewLocalTitulo = (TextView) view.findViewById(R.id.ticketListaLocalTitulo);
            viewLocal = (TextView) view.findViewById(R.id.ticketListaLocal);
            viewPlaca = (TextView) view.findViewById(R.id.ticketListaPlaca);
            viewData = (TextView) view.findViewById(R.id.ticketListaData);
            viewValidade = (TextView) view.findViewById(R.id.ticketListaValidade);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + viewNumero.getText() + "'";
        }
    }
}

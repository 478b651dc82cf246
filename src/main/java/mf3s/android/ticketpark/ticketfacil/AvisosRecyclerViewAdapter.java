/*
 * Binds a list of Aviso notices to rows that show number, plate, status and issue date, with
 * alternating gray backgrounds. Each row's regularize icon reports its notice to an
 * OnListAvisoListner. The list is held in one final field and replaced in place by swap, which
 * then redraws every row.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Aviso;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Aviso} and makes a call to the
 * specified {@link OnListAvisoListner}.
 */
public class AvisosRecyclerViewAdapter extends RecyclerView.Adapter<AvisosRecyclerViewAdapter.ViewHolder> {

    /**
     * Never reassigned; swap clears and refills this same list. A list passed to the constructor
     * is kept as it is, so swap also empties and refills the caller's list.
     */
    private final List<Aviso> mValues;

    private final OnListAvisoListner mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAvisoNumeroView;
        public final TextView mAvisoPlacaView;
        public final TextView mAvisoSituacaoView;
        public final TextView mAvisoEmissaoView;
        /**
         * Set on each bind, so it holds the notice this row currently shows.
         */
        public Aviso mItem;
        public ImageView mRegulariza;

        public Aviso getItem() {
            return mItem;
        }

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAvisoNumeroView = (TextView) view.findViewById(R.id.lista_avisonumero);
            mAvisoPlacaView = (TextView) view.findViewById(R.id.lista_avisoplaca);
            mAvisoSituacaoView = (TextView) view.findViewById(R.id.lista_avisosituacao);
            mAvisoEmissaoView = (TextView) view.findViewById(R.id.lista_avisoemissao);
            mRegulariza = (ImageView) view.findViewById(R.id.list_avisoregulariza);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mAvisoNumeroView.getText() + "'";
        }
    }

    public AvisosRecyclerViewAdapter(List<Aviso> items, OnListAvisoListner listener) {
        // A null list is replaced with a new empty one, so getItemCount and swap never see null.
        if (items == null) {
            mValues = new ArrayList<>();
        } else {
            mValues = items;
        }
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_avisos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mAvisoNumeroView.setText(holder.mItem.get_numero());
        holder.mAvisoPlacaView.setText(holder.mItem.get_placa());
        holder.mAvisoSituacaoView.setText(holder.mItem.get_statusdescr());
        holder.mAvisoEmissaoView.setText(holder.mItem.get_EmissaoFormatado());

        // The click reads holder.mItem at tap time rather than at bind time, so a recycled row
        // reports the notice it shows now. With a null listener the tap does nothing.
        holder.mRegulariza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });

        // Even positions get light gray and odd ones gray; for example rows 0, 2 and 4 are light
        // and rows 1 and 3 are darker.
        if (position % 2 == 0) {
            holder.mView.setBackgroundColor(Color.LTGRAY);
        } else {
            holder.mView.setBackgroundColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void swap(List<Aviso> data) {
        // A null argument is ignored and the current rows stay; an empty list clears them.
        if (data != null) {
            mValues.clear();
            mValues.addAll(data);
            notifyDataSetChanged();

        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListAvisoListner {
        /**
         * Called with the notice whose regularize icon was tapped.
         */
        void onListFragmentInteraction(Aviso aviso);
    }
}

/*
 * Binds a list of PontoVenda items to RecyclerView rows, showing each item's description and
 * location on alternating gray backgrounds and reporting row taps to the list listener.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its two text views once.
 * onBindViewHolder then fills them for a position and records the bound item in the holder, which
 * the click listener reads when tapped.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.PontoVenda;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PontoVenda} and makes a call to the
 * specified {@link PontosVendaFragment.OnListFragmentInteractionListener}.
 */
public class PontosVendaRecyclerViewAdapter extends RecyclerView.Adapter<PontosVendaRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as the caller's list reference, not copied; getItemCount and binding read it directly,
     * so it must not be null.
     */
    private final List<PontoVenda> mValues;
    private final PontosVendaFragment.OnListFragmentInteractionListener mListener;

    public PontosVendaRecyclerViewAdapter(List<PontoVenda> items, PontosVendaFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_pontosvenda, parent, false);



        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Shading alternates by position parity: positions 0, 2, 4 get light gray and 1, 3, 5
        // darker gray, set on every bind because holders are reused for other positions.
        if ((position%2) == 0) { holder.mView.setBackgroundColor(Color.LTGRAY);
        }else holder.mView.setBackgroundColor(Color.GRAY);

        holder.mItem = mValues.get(position);

        holder.mNomeView.setText(mValues.get(position).get_descricao());
        holder.mLocalView.setText(mValues.get(position).get_localizacao());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener taps are ignored; the item is read from the holder at click
                // time, so a recycled holder reports its latest bound item.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNomeView;
        public final TextView mLocalView;
        public PontoVenda mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNomeView = (TextView) view.findViewById(R.id.lista_pontodescricao);
            mLocalView = (TextView) view.findViewById(R.id.lista_pontolocal);

        }

        @Override
        public String toString() {
            // Appends the row's location text to the default holder description.
            return super.toString() + " '" + mLocalView.getText() + "'";
        }
    }
}

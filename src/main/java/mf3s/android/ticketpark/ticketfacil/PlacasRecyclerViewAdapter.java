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

import mf3s.android.ticketpark.ticketfacil.dao.Placa;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Placa} and makes a call to the
 * specified {@link PlacasRecyclerViewAdapter.OnListPlacaListner}.
 */
public class PlacasRecyclerViewAdapter extends RecyclerView.Adapter<PlacasRecyclerViewAdapter.ViewHolder> {

    private final List<Placa> mValues;
    private final OnListPlacaListner mListener;

    public PlacasRecyclerViewAdapter(List<Placa> items, OnListPlacaListner listener) {

        if( items == null )
            mValues = new ArrayList<>();
        else
            mValues = items;

        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_placas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mPlacaView.setText(holder.mItem.get_placa_formatado());

        holder.mDeleta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != mListener)  {
                    // Notify the active callbacks interface (the activity, if the fragment is attached to
                    // one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });

        if( position%2 == 0 )
            holder.mView.setBackgroundColor(Color.LTGRAY);
        else
            holder.mView.setBackgroundColor(Color.GRAY);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public void swap(List<Placa> list ){
        if (list != null) {
            mValues.clear();
            mValues.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface OnListPlacaListner {
        void onListFragmentInteraction(Placa item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mPlacaView;
        public ImageView mDeleta;
        public Placa mItem;

        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            mPlacaView = (TextView) view.findViewById(R.id.list_placanumero);
            mDeleta = (ImageView) view.findViewById(R.id.list_placaapagar);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mPlacaView.getText() + "'";
        }
    }
}

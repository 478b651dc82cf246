/*
 * Binds a list of Cartao to rows. Each row shows the formatted number, the expiry prefixed with
 * "Val. ", the brand and the name, with alternating backgrounds. Tapping a row's delete icon
 * passes that row's card to the listener, which is the hosting activity. The adapter owns a single
 * list whose contents swap replaces in place.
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

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;

public class CartoesRecyclerViewAdapter extends RecyclerView.Adapter<CartoesRecyclerViewAdapter.ViewHolder> {

	private final List<Cartao> mValues;
	private final OnListCartaoListner mListener;

	/**
	 * A null list becomes a new empty list. A given list is kept as is, not copied, so swap later
	 * clears and refills that same list.
	 */
	public CartoesRecyclerViewAdapter(List<Cartao> crts, OnListCartaoListner listener) {
		if (crts == null) {
			mValues = new ArrayList<>();
		}
		else {
			mValues = crts;
		}
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_cartoes, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Holding the bound card lets the delete listener report the card shown at this position.
		holder.mItem = mValues.get(position);

		holder.mNumeroView.setText(holder.mItem.get_numero_formatado());
		holder.mVectoView.setText("Val. " +holder.mItem.get_vencimento_formatado());
		holder.mBandeiraView.setText(holder.mItem.get_bandeira());
		holder.mNomeView.setText(holder.mItem.get_nome());

		// The listener is reset on every bind, replacing the one left on a recycled holder.
		holder.mDeleta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					// Notify the listener that the delete button was clicked for this item.
					mListener.onListFragmentInteraction(holder.mItem);
				}
			}
		});

		// Alterar o fundo da view
		if ((position % 2) == 0) {
			// Even positions (0, 2, …) get light gray and odd ones gray. Both branches set a color
			// so a recycled row never keeps its old one.
			holder.mView.setBackgroundColor(Color.LTGRAY);
		}
		else {
			holder.mView.setBackgroundColor(Color.GRAY);
		}
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	/**
	 * A null list leaves the current rows unchanged. Otherwise the whole data set is replaced and
	 * redrawn.
	 */
	public void swap(List<Cartao> lista) {
		if (lista != null) {
			mValues.clear();
			mValues.addAll(lista);
			notifyDataSetChanged();
		}
	}

	/**
	 * Called with the card whose delete icon was tapped.
	 */
	public interface OnListCartaoListner {
		void onListFragmentInteraction(Cartao item);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		public final TextView mNumeroView;
		public final TextView mBandeiraView;
		public final TextView mNomeView;
		public final TextView mVectoView;
		public ImageView mDeleta;
		public Cartao mItem;

		public Cartao getItem() {
			return mItem;
		}

		public ViewHolder(View view) {
			super(view);
			mView = view;

			mBandeiraView = (TextView) view.findViewById(R.id.lista_cartaobandeira);
			mNumeroView = (TextView) view.findViewById(R.id.lista_cartaonumero);
			mNomeView = (TextView) view.findViewById(R.id.lista_cartaonome);
			mVectoView = (TextView) view.findViewById(R.id.lista_cartaovencimento);
			mDeleta = (ImageView) view.findViewById(R.id.list_cartaoapagar);
		}

		@Override
		public String toString() {
			return super.toString() + " '" + mNumeroView.getText() + "'";
		}
	}
}

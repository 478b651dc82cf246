/*
 * Shows the current user's stored cards in a RecyclerView and adds or removes them in the
 * database. onAttach requires the host to also implement the adapter's listener. onActivityCreated
 * then picks the layout manager from the column count, wires the adapter to the activity and loads
 * the list. incluirCartao rejects a number the user already has, and every insert or delete
 * reloads the list. The menu opens DialogCartao to add a card or shows a help alert.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import mf3s.android.ticketpark.ticketfacil.dao.Cartao;

public class CartoesFragment extends BaseFragment {

	private static final String ARG_COLUMN_COUNT = "column-count";
	/**
	 * Defaults to one column. newInstance sets no arguments, so fragments made through it use a
	 * linear list.
	 */
	private int mColumnCount = 1;
	private RecyclerView recyclerView;
	private CartoesRecyclerViewAdapter mAdapter;

	public static CartoesFragment newInstance() {
		CartoesFragment fragment = new CartoesFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt returns 0 when the key is missing, and 0 falls into the linear layout branch
			// below.
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
		}
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cartoes_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The layout root must itself be the RecyclerView. Otherwise nothing is wired up and
		// mAdapter stays null.
		if (getView() instanceof RecyclerView) {
			Context context = getView().getContext();
			recyclerView = (RecyclerView) getView();
			if (mColumnCount <= 1) {
				recyclerView.setLayoutManager(new LinearLayoutManager(context));
			} else {
				recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
			}
			// The cast holds because onAttach rejects hosts that do not implement the listener.
			// The adapter starts empty and is filled by doUpdateLista.
			mAdapter = new CartoesRecyclerViewAdapter(null, (CartoesRecyclerViewAdapter.OnListCartaoListner)actBase);
			recyclerView.setAdapter(mAdapter);
			doUpdateLista();
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Runs after BaseFragment.onAttach, so the host must be both a BaseActivity and a card
		// listener.
		if (!(context instanceof CartoesRecyclerViewAdapter.OnListCartaoListner)) {
			throw new RuntimeException(context.toString()
			  + " must implement OnListCartaoListner");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_addcartao, menu);
		menu.findItem(R.id.action_help).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_addcartao) {
			new DialogCartao().showDialog(actBase);
			return true;
		}
		else if (id == R.id.action_help) {
			actBase.msgUtil.getDialog().showAlert(actBase,getString(R.string.help_cartoes));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void incluirCartao(Cartao cc) {
		// Checar se este cartao ja esta registrado
		Cartao chave = new Cartao()
			.set_numero(cc.get_numero())
			.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
		// The lookup key combines card number and user id, so any match means this user already
		// registered this number.
		if (actBase.dbUtil.get(chave).size() != 0) {
			actBase.getMsgUtil().getDialog().showAlert(actBase,"Cartão já Registrado");
			return;
		}
		// The user id is set before the insert so the new row matches the user filter in
		// doUpdateLista.
		cc.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
		actBase.dbUtil.insert(cc);
		doUpdateLista();
	}
	public void excluirCartao(Cartao cc) {
		actBase.dbUtil.delete(cc);
		doUpdateLista();
	}
	/**
	 * Queries every card with the current user's id and replaces the adapter's contents with the
	 * result.
	 */
	private void doUpdateLista() {
		Cartao chave = new Cartao().set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
		mAdapter.swap(actBase.dbUtil.get(chave));
	}
}

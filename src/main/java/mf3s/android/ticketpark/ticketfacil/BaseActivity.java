/*
 * Base activity that sets up shared helpers in onCreate for subclasses and their fragments: UI
 * messages, the database helper, preferences, a progress dialog and the application object. It
 * dismisses that dialog on pause and cleans up the database helper on destroy. It also runs a
 * runtime permission flow. checarPermissoes gathers the permissions not yet granted and requests
 * them in one call with request code 1, sometimes behind a Snackbar. onRequestPermissionsResult
 * handles code 1 by naming a denied permission in a dialog whose button closes the activity.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.util.PrefsUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class BaseActivity extends AppCompatActivity implements UIUtil.DialogRequest.DialogRequestListener {
	protected PrefsUtil prefsUtil;
	protected UIUtil msgUtil;
	protected DBHelper dbUtil;
	protected ProgressDialog progressDialog;
	protected ParkFacilApplication parkApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These fields are only assigned here, so they stay null until onCreate runs; fragments
		// reach them through their actBase reference.
		msgUtil = UIUtil.getInstance(this);
		dbUtil = new DBHelper(this);
		prefsUtil = new PrefsUtil(this);
		progressDialog = new ProgressDialog(this);
		parkApp = (ParkFacilApplication) getApplication();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides a progress dialog a subclass left open, so it is not still showing on the window
		// after the activity leaves the foreground.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Both dialog callbacks do nothing here; subclasses override them to react to the tagged
	 * dialog.
	 */
	@Override
	public void onDialogPositiveClick(String tag, Message msg) {
		
	}
	@Override
	public void onDialogNegativeClick(String tag, Message msg) {
		
	}
	
	
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public UIUtil getMsgUtil() {
		return msgUtil;
	}

	@Override
	protected void onDestroy() {
		// Releases the database helper before the framework tears the activity down.
		dbUtil.cleanup();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_base, menu);
		// Help is hidden by default; CartoesFragment adds its own menu and makes the help item
		// visible.
		menu.findItem(R.id.action_help).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	/**
	 * A null argument falls back to the default permission list. Below Android M it returns at
	 * once, because permissions are granted at install there.
	 */
	public void checarPermissoes(String[] permissao) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
		if (permissao == null) {
			permissao = new String[] {
					Manifest.permission.INTERNET,
					Manifest.permission.RECEIVE_BOOT_COMPLETED,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
		};}
		List<String> listRequestPermission = new ArrayList<String>();


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < permissao.length; i++) { // Primeiro, verificar se ha as permissoes
				if (checkSelfPermission(permissao[i]) != PackageManager.PERMISSION_GRANTED) {
					listRequestPermission.add(permissao[i]);
				}
			}
		}
		// Everything is already granted, so there is nothing to ask.
		if (listRequestPermission.size() == 0) return;

		/* Um unico pedido com todas as permissoes: so um pedido pode estar pendente */
		final String[] pedido = listRequestPermission.toArray(new String[0]);
		// If any missing permission needs a rationale, the request is sent only from the
		// Snackbar's OK action. The return keeps it from also being sent directly below.
		for (String perm : listRequestPermission) {
			if (shouldShowRequestPermissionRationale(perm)) {
				/* Explicar porque precisa da permissao */
				Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE)
						.setAction(android.R.string.ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestPermissions(pedido,1);
							}
						})
						.show();
				return;
			}
		}
		requestPermissions(pedido,1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only request code 1, the one checarPermissoes uses, is handled.
		if (requestCode == 1) {
			// A value of -1 means none was denied. The loop keeps the last denied index: for
			// example {GRANTED, DENIED, DENIED} gives 2, so permissions[2] is named. Empty results
			// leave -1 and show nothing.
			int negada = -1;
			for (int i = 0; i < grantResults.length; i++)
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) negada = i;
			if (negada >= 0) {

				DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog finishes the activity, because it cannot work
						// without the permission.
						BaseActivity.this.finish();

					}
				};
				// Explicar ao usuario que o app nao pode funcionar sem esta permissao
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.app_name))
						.setMessage("Este módulo do aplicativo não pode funcionar sem permissão para : " + permissions[negada])
						.setPositiveButton(R.string.dialogOK, dl)
						.show();
				return;
			}
		}
	}
}

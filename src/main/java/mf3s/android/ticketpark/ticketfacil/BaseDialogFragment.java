/*
 * Base dialog fragment. It reads an optional "flag_origem" argument, empty when the key is absent,
 * and requires its host to be a BaseActivity, which it keeps in actBase for subclasses. showDialog
 * displays it through that activity's support fragment manager with no tag.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
	protected BaseActivity actBase;

	String flag_origem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// flag_origem stays null when no arguments bundle was set at all.
			flag_origem = getArguments().getString("flag_origem","");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

        if (context instanceof BaseActivity) {
        	actBase = (BaseActivity) context;
        }
        else {
               throw new RuntimeException(context.toString()
                       + " Extender Atividade Base");
        }
	}

	public void showDialog(BaseActivity ctx) {
		this.show(ctx.getSupportFragmentManager(),null);
	}

}

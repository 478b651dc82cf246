/*
 * Base fragment that requires its host to be a BaseActivity, stores it in actBase for subclasses,
 * and throws a RuntimeException on attach otherwise.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	protected BaseActivity actBase;
	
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

}

package mf3s.android.ticketpark.ticketfacil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Início do programa: o servidor substituto no ar, o app apontado para ele e a
 * LoginActivity (a activity de entrada) lançada pelo Robolectric; imprime o que a tela mostra.
 * mvn -B test -Dtest=Iniciar
 */
public class Iniciar extends TesteApp {

    @Test
    public void iniciar() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The organ is loaded from the stub server in the background, so printing waits for it.
        esperar(() -> login.parkApp.getCurrentOrgao() != null);
        System.out.println("== " + login.getString(R.string.app_name) + " — servidor em " + servidor.getUrl()
                + ", órgão " + login.parkApp.getCurrentOrgao().get_nome());
        imprimir(login.getWindow().getDecorView());
    }

    /**
     * An invisible view hides its whole subtree; visible TextViews print only with text, except
     * EditTexts, which also print when empty.
     */
    private void imprimir(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Views without an id have a negative id, and looking up its resource name would
            // throw.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            if (t.getText().length() > 0 || (v instanceof EditText))
                System.out.println(v.getClass().getSimpleName() + " " + id + ": " + t.getText()
                        + (t.getHint() != null ? " [" + t.getHint() + "]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                imprimir(((ViewGroup) v).getChildAt(i));
        }
    }
}

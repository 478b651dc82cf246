package mf3s.android.ticketpark.ticketfacil;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

public class PoliticaActivity extends BaseActivity implements
        PoliticaFragment.OnFragmentInteractionListener {

    public static final Integer TERMO_SHOW = 0;
    public static final Integer TERMO_ACEITE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}

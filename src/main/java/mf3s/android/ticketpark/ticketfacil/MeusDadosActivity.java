package mf3s.android.ticketpark.ticketfacil;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.Placa;

public class MeusDadosActivity extends BaseActivity
        implements CartoesRecyclerViewAdapter.OnListCartaoListner,
        PlacasRecyclerViewAdapter.OnListPlacaListner,
        DialogPlaca.DialogPlacaListener,
        DialogCartao.DialogCartaoListener,
        DialogRecuperarSenha.DialogRecuperaEmailListener {

    /**
     * The {@link FragmentPagerAdapter} that will provide
     * fragments for each of the sections. It will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;


    private PlacasFragment fragPlacas;
    private CartoesFragment fragCartoes;
    private UsuarioFragment fragUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_dados);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onListFragmentInteraction(Cartao cartao) {
        fragCartoes.excluirCartao(cartao);
    }

    @Override
    public void onListFragmentInteraction(Placa item) {
        fragPlacas.excluirPlaca(item);
    }

    @Override
    public void onDialogPlacaValida(String placa) {
        fragPlacas.incluirPlaca(placa);
    }

    @Override
    public void onDialogCartaoValido(Cartao cartao) {
        fragCartoes.incluirCartao(cartao);
    }

    @Override
    public void onDialogRecuperarEmail(String email) {
        //Recupera o registro do Usuário
         fragUsuario.doRegistro();
    }


    /**
     * Resposta para o fecho do diálogo de confirmação
     *
     * @param tag
     * @param msg
     */
    @Override
    public void onDialogPositiveClick(String tag, Message msg) {

        if( tag != null )
        {
            if (tag.equals("UPDUSU")) {
                //Recupera o registro do Usuário
                fragUsuario.doRegistro();
            }
        }
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            switch (position) {
                case 0:
                   fragUsuario = UsuarioFragment.newInstance(UsuarioFragment.ACAO_EDITAR);
                   return fragUsuario;
                case 1:
                    fragCartoes = CartoesFragment.newInstance();
                    return fragCartoes;
                case 2:
                    fragPlacas = PlacasFragment.newInstance();
                    return fragPlacas;
            }
            return null;
        }

        // fragmentos restaurados (rotacao) nao passam por getItem: guarda os que o ViewPager devolve
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof UsuarioFragment) fragUsuario = (UsuarioFragment) item;
            if (item instanceof CartoesFragment) fragCartoes = (CartoesFragment) item;
            if (item instanceof PlacasFragment) fragPlacas = (PlacasFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Cadastro";
                case 1:
                    return "Cart\u00f5es";
                case 2:
                    return "Placas";
            }
            return null;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_meus_dados, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            return rootView;
        }
    }
}

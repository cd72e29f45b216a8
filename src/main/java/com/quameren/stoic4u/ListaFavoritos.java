/*
 * Lists the quotes marked as favourite, sorted by author, with each row showing
 * Orientacao.toString(). Tapping a row opens FraseFavorita and passes the quote's id. The list is
 * reloaded in onResume, which runs right after onCreate and whenever the user comes back from
 * FraseFavorita, so changes made there show up. A banner ad is loaded at the bottom.
 */
package com.quameren.stoic4u;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritos extends AppCompatActivity {
    private ListView listFavoritos;
    public List<Orientacao> orientacoes;
    private List<Orientacao> orientacoesFiltrados = new ArrayList<>();
    private ArrayAdapter<Orientacao> adaptador;
    private OrientacaoDAO dao;

    private InterstitialAd interstitialAd;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_favoritos);
        //Recuperei os componentes da tela
        listFavoritos = findViewById(R.id.listFavoritos);

        dao = new OrientacaoDAO(this);
        orientacoes = dao.obterListaFavoritos();

        orientacoesFiltrados.addAll(orientacoes);

        adaptador = new ArrayAdapter<Orientacao>(this, android.R.layout.simple_list_item_1, orientacoes);

        listFavoritos.setAdapter(adaptador);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the orientacoes field, which onResume replaces together with the
                // adapter, so the position indexes the list currently shown.
                int idItemSelecionado = orientacoes.get(position).getId();

                Intent intencao = new Intent(ListaFavoritos.this, FraseFavorita.class);
                intencao.putExtra("idDoItemFavorito", idItemSelecionado);
                startActivityForResult(intencao, 1);
            }
        });
    }
    @Override
    public void onResume(){
        super.onResume();
        // ArrayAdapter works on the list it was given, so clear() also empties that list before a
        // fresh DAO reads a new one.
        adaptador.clear();
        listFavoritos.invalidateViews();
        // The previous connection is closed before a new one is opened.
        dao.close();
        dao = new OrientacaoDAO(this);
        orientacoes = dao.obterListaFavoritos();

        orientacoesFiltrados.addAll(orientacoes);

        adaptador = new ArrayAdapter<Orientacao>(this, android.R.layout.simple_list_item_1, orientacoes);

        listFavoritos.setAdapter(adaptador);

    }

    @Override
    public void onDestroy() {
        // Closes the DAO that onResume created last; earlier ones were closed as they were
        // replaced.
        dao.close();
        super.onDestroy();
    }
}

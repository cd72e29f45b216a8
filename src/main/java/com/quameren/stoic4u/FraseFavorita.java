/*
 * Shows one favourite quote picked by the id in the intent and lets the user take its favourite
 * mark off. The same DAO reads the quote in onCreate, clears the mark in removerFavorito and is
 * closed in onDestroy, and the screen reports RESULT_OK before it closes.
 */
package com.quameren.stoic4u;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class FraseFavorita extends AppCompatActivity {
    private OrientacaoDAO dao;
    private int idFavorito;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frase_favorita);

        // With no extra the id is -1; if the lookup returns nothing, both labels keep their layout
        // text.
        idFavorito = getIntent().getIntExtra("idDoItemFavorito", -1);
        dao = new OrientacaoDAO(this);
        List<Orientacao> item = dao.obterItemFavorito(idFavorito);
        if (!item.isEmpty()) {
            ((TextView) findViewById(R.id.txtFrase)).setText(item.get(0).getOrientac());
            ((TextView) findViewById(R.id.txtAutor)).setText(item.get(0).getAutor());
        }
    }

    public void removerFavorito(View view) {
        dao.updateFavorito(idFavorito, 0);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        dao.close();
        super.onDestroy();
    }
}

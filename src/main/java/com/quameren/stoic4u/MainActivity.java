/*
 * Main screen: shows today's quote from the bundled database, shows a random quote on request, and
 * writes the favourite checkbox back to storage. Every display goes through mostrar, which stores
 * the shown quote in orientacao, so marcarFavorito and onRestart act on whatever was last shown.
 * onCreate also registers the reminder's notification channel on Android 8 and later. It opens the
 * promo screen on each creation until the preference "divulgacao" holds 5.
 */
package com.quameren.stoic4u;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private TextView txtFrase;
    private TextView txtAutor;
    private CheckBox chkFavorito;
    private OrientacaoDAO dao;
    Orientacao orientacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtFrase = findViewById(R.id.txtFrase);
        txtAutor = findViewById(R.id.txtAutor);
        chkFavorito = findViewById(R.id.chkFavorito);

        // The bundled database must be in place before anything opens it through the helper.
        SqlLiteDbHelper dbHelper = new SqlLiteDbHelper(this);
        // The helper's connection is closed again at once, before the DAO is built on the same
        // file.
        dbHelper.openDataBase().close();
        dao = new OrientacaoDAO(this);
        mostrar(dbHelper.getDetails(Calendar.getInstance()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getNotificationManager(this).createNotificationChannel(new NotificationChannel(
                    "notifyStoic4U", getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // 5 is the value the promo screen stores once it is dismissed for good; any other value,
        // the default 0 included, opens the promo again.
        if (getSharedPreferences("prefStoic4U", MODE_PRIVATE).getInt("divulgacao", 0) != 5) {
            startActivity(new Intent(this, Divulgacao.class));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from the favourites, the shown quote's mark is read again: it may have been taken off.
        mostrar(dao.obterItemFavorito(orientacao.getId()));
    }

    private void mostrar(List<Orientacao> lista) {
        // An empty result leaves the labels, the checkbox and orientacao as they were.
        if (!lista.isEmpty()) {
            orientacao = lista.get(0);
            txtFrase.setText(orientacao.getOrientac());
            txtAutor.setText(orientacao.getAutor());
            chkFavorito.setChecked(orientacao.getFavorito() == 1);
        }
    }

    public void mostrarRandom(View view) {
        mostrar(dao.obterDicaRandom());
    }

    public void marcarFavorito(View view) {
        // The in-memory quote gets the new mark too, so orientacao agrees with the database
        // without a reread.
        orientacao.setFavorito(chkFavorito.isChecked() ? 1 : 0);
        dao.updateFavorito(orientacao.getId(), orientacao.getFavorito());
    }

    public void abrirFavoritos(View view) {
        startActivity(new Intent(this, ListaFavoritos.class));
    }

    public void abrirSettings(View view) {
        startActivityForResult(new Intent(this, SettingsActivity.class), 2);
    }
}

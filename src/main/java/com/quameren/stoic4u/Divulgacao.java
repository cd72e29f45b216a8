/*
 * Screen that plays one audio track once while it is open, links to a web page through an
 * ACTION_VIEW intent, and can be closed directly or through a checkbox. The player is created in
 * onCreate and released in onDestroy.
 */
package com.quameren.stoic4u;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Divulgacao extends AppCompatActivity {
    MediaPlayer mpRelax;
    private CheckBox checkBoxNaoLembre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divulgacao);
        checkBoxNaoLembre = findViewById(R.id.checkBoxNaoLembre);
        mpRelax = MediaPlayer.create(this, R.raw.track4);
        mpRelax.setLooping(false);
        mpRelax.start();
    }

    @Override
    protected void onDestroy() {
        mpRelax.stop();
        mpRelax.release();
        mpRelax=null;
        super.onDestroy();
    }

    public void abrirPlaySore(View view){
        try {
            // ActivityNotFoundException is thrown when no installed app can handle the view
            // intent; the user then gets a toast instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://promo.example/app")));
        }catch (ActivityNotFoundException e){
            Toast.makeText(Divulgacao.this, "Não foi possível abrir o link",Toast.LENGTH_LONG).show();
        }

    }
    public void fecharActivity(View v){
        finish();
    }

    /**
     * Only acts when the checkbox is ticked: it stores 5 under "divulgacao" in prefStoic4U and
     * closes the screen. With the box unticked the click does nothing.
     */
    public void setAviso( View view) {
        if(checkBoxNaoLembre.isChecked()) {
            SharedPreferences prefs = getSharedPreferences("prefStoic4U", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("divulgacao", 5);
            editor.apply();
            finish();
        }
    }
}

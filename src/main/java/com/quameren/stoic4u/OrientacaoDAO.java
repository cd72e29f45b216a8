/*
 * Reads and updates quotes in the tbOrientacoes table through one writable database, opened when
 * the DAO is built and held until close(). Each query uses SELECT * and maps columns by position
 * (0 id, 1 text, 2 author, 3 favourite flag), so the table's column order must match. Lookups
 * return lists that are empty when no row matches.
 */
package com.quameren.stoic4u;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OrientacaoDAO {
    private SQLiteDatabase banco;
    private SqlLiteDbHelper conexao;

    public OrientacaoDAO(Context context) {
        conexao = new SqlLiteDbHelper(context);

        banco = conexao.getWritableDatabase();
    }

    /**
     * Closes the helper and, with it, the database that banco refers to.
     */
    public void close() {
        conexao.close();
    }

    public int updateFavorito (int id, int novoFavorito){
        ContentValues values = new ContentValues();
        values.put("favorito", novoFavorito);
        // Returns the number of rows changed, which is 0 when no row has the given id.
        return banco.update("tbOrientacoes", values, "id ="+id,null);
    }
    public void updateFavoritoOld (int favoritoAtual, int novoFavorito){
        ContentValues values = new ContentValues();
        values.put("favorito", novoFavorito);
        // Changes every row whose flag equals favoritoAtual, not a single quote.
        banco.update("tbOrientacoes", values, " favorito =?", new String []{String.valueOf(favoritoAtual)});
    }

    public List<Orientacao> obterListaFavoritos(){
        List<Orientacao> aListFavoritos = new ArrayList<>();
        try {
            Cursor c = banco.rawQuery("SELECT * FROM tbOrientacoes where favorito = 1 order by autor", null);


            if (c != null){
                while (c.moveToNext()){
                    Orientacao o = new Orientacao(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3) );

                    aListFavoritos.add(o);
                }
                c.close();
            }
        }catch (Exception e){
            e .printStackTrace();
            // On any error, the list built so far is returned, possibly empty, instead of an
            // exception being thrown.
            Log.e("MsgErroFavoritos", e.getMessage());
        }
        return  aListFavoritos;
    }

    public List<Orientacao> obterItemFavorito(int id){
        List<Orientacao> item = new ArrayList<>();
        Cursor c = banco.rawQuery("SELECT * FROM tbOrientacoes where id = "+id, null);

        if (c != null){
            while ( c.moveToNext()){
                Orientacao o = new Orientacao(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3) );

                item.add(o);
            }
            c.close();
        }
        return item;
    }
    public List<Orientacao> obterDicaRandom(){
        Random random = new Random();
        // nextInt(366) yields a value from 0 to 365. The result holds that row, or nothing when no
        // row has the drawn id.
        int ind = random.nextInt(366);
        List<Orientacao> item = new ArrayList<>();
        Cursor c = banco.rawQuery("SELECT * FROM tbOrientacoes where id = "+ind, null);

        if (c != null){
            while ( c.moveToNext()){
                Orientacao o = new Orientacao(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3) );

                item.add(o);
            }
            c.close();
        }
        return item;
    }
}

/*
 * Holds one quote row: its id, quote text, author, and a favourite flag that the DAO treats as
 * favourite when it equals 1.
 */
package com.quameren.stoic4u;

public class Orientacao {
    public String autor = "";
    /**
     * Defaults to 0, but the constructor always overwrites it.
     */
    public int favorito = 0;
    public String orientac = "";
    public int id;

    public Orientacao(int id, String orientac, String autor, int favorito) {
        this.id = id;
        this.orientac = orientac;
        this.autor = autor;
        this.favorito = favorito;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrientac() {
        return orientac;
    }
    public void setOrientac(String orientac) {
        this.orientac = orientac;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    @Override
    public String toString() {
        // ListaFavoritos' ArrayAdapter uses this as the row text, for example "Text - Author".
        return orientac + " - " + autor;
    }
}

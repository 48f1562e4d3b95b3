/*
 * Holds one suggested search text; its id can be set but is never read in this class.
 */
package com.example.hmo.bns.models;

/**
 * One suggested search text from DAO.getSearchlog.
 */
public class Searchlog {
    private int id = 0;
    private String texte = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }
}

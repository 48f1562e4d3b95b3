/*
 * Groups a list of News under an id and a name, with a type defaulting to 0; the list starts
 * empty, getNewsList returns the stored list itself, and setNewsList replaces the reference.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class NewsSection {

    int id;
    String name;
    ArrayList<News> newsList = new ArrayList<>();
    int type = 0;

    public NewsSection() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsList(ArrayList<News> newsList) {
        this.newsList = newsList;
    }
}

/*
 * Holds one topic category name with its topics.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

/**
 * A topic category and its topics, as read by DAO.getCatsAndTopics.
 */
public class TopicCat {
    private String name;
    private ArrayList<Topic> topics = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, which the reader fills.
     */
    public ArrayList<Topic> getTopics() {
        return topics;
    }
}

/*
 * Builds a fixed set of five display blocks keyed 1 to 5. Each block has a resource-backed header
 * and footer, a tab number and CustomNewsActivity as its target class, and it carries a news list
 * that callers fill in. getBlocks creates new objects on every call, so getblocktext always hands
 * back a block whose news list is empty. nextBlocksEngine walks the fixed order 1, 2, 4, 3, 5 to
 * find which block to show after a given one.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TitleBlock {
    /**
     * Null until setClassGo; every block built in getBlocks sets it.
     */
    private Class classGo = null;
    private int id;
    /**
     * Starts empty rather than null, so getNewsList().size() works on a fresh block unless
     * setNewsList(null) is called.
     */
    private ArrayList<News> newsList = new ArrayList();
    private int numtab;
    private String titlefooter;
    private String titleheader;

    /**
     * Each call returns a new map of new blocks; blocks 3 and 4 share tab number 2.
     */
    public static HashMap<Integer, TitleBlock> getBlocks(Context context) {
        HashMap<Integer, TitleBlock> blocks = new HashMap();
        TitleBlock tb1 = new TitleBlock();
        tb1.setId(1);
        tb1.setNumtab(1);
        tb1.setTitleheader(context.getString(R.string.localtitleheaderblock));
        tb1.setTitlefooter(context.getString(R.string.localfooterblock));
        tb1.setClassGo(CustomNewsActivity.class);
        blocks.put(Integer.valueOf(1), tb1);
        TitleBlock tb2 = new TitleBlock();
        tb2.setId(2);
        tb2.setNumtab(3);
        tb2.setTitleheader(context.getString(R.string.breaking_news));
        tb2.setTitlefooter(context.getString(R.string.more_breaking));
        tb2.setClassGo(CustomNewsActivity.class);
        blocks.put(Integer.valueOf(2), tb2);
        TitleBlock tb3 = new TitleBlock();
        tb3.setId(3);
        tb3.setNumtab(2);
        tb3.setTitleheader(context.getString(R.string.trending));
        tb3.setTitlefooter(context.getString(R.string.alltrending));
        tb3.setClassGo(CustomNewsActivity.class);
        blocks.put(Integer.valueOf(3), tb3);
        TitleBlock tb4 = new TitleBlock();
        tb4.setId(4);
        tb4.setNumtab(2);
        tb4.setTitleheader(context.getString(R.string.weather));
        tb4.setTitlefooter(context.getString(R.string.weatherfooterblock));
        tb4.setClassGo(CustomNewsActivity.class);
        blocks.put(Integer.valueOf(4), tb4);
        TitleBlock tb5 = new TitleBlock();
        tb5.setId(5);
        tb5.setNumtab(4);
        tb5.setTitleheader(context.getString(R.string.fil_actu_option));
        tb5.setTitlefooter(context.getString(R.string.fil_actu_optionfooterblock));
        tb5.setClassGo(CustomNewsActivity.class);
        blocks.put(Integer.valueOf(5), tb5);
        return blocks;
    }

    /**
     * An id outside 1 to 5 gives null from the map lookup, and any exception while building the
     * map also yields null.
     */
    public static TitleBlock getblocktext(int id, Context context) {
        try {
            return getBlocks(context).get(Integer.valueOf(id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first block after currentGroupEventID in the order 1, 2, 4, 3, 5 whose news list
     * is non-empty, or -1 if there is none. With current 2, block 1 is skipped, reaching 2 sets
     * am, and then 4, 3 and 5 are tested in turn. With 0, the search starts at block 1. An id not
     * in the order, such as 7, never sets am, so the result is -1.
     */
    public static int nextBlocksEngine(int currentGroupEventID, HashMap<Integer, TitleBlock> blocks) {
        ArrayList<Integer> order = new ArrayList();
        boolean am = false;
        order.add(Integer.valueOf(1));
        order.add(Integer.valueOf(2));
        order.add(Integer.valueOf(4));
        order.add(Integer.valueOf(3));
        order.add(Integer.valueOf(5));
        Iterator it = order.iterator();
        while (it.hasNext()) {
            int eventID = ((Integer) it.next()).intValue();
            // The current block itself falls to the else branch, so it is never returned. A block
            // missing from the map or with a null list throws inside the try and is skipped.
            if (am || currentGroupEventID == 0) {
                try {
                    if (blocks.get(Integer.valueOf(eventID)).getNewsList().size() > 0) {
                        return eventID;
                    }
                } catch (Exception e) {
                }
            } else if (eventID == currentGroupEventID) {
                am = true;
            }
        }
        return -1;
    }

    public Class getClassGo() {
        return this.classGo;
    }

    public void setClassGo(Class classGo) {
        this.classGo = classGo;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<News> getNewsList() {
        return this.newsList;
    }

    public void setNewsList(ArrayList<News> newsList) {
        this.newsList = newsList;
    }

    public int getNumtab() {
        return this.numtab;
    }

    public void setNumtab(int numtab) {
        this.numtab = numtab;
    }

    public String getTitlefooter() {
        return this.titlefooter;
    }

    public void setTitlefooter(String titlefooter) {
        this.titlefooter = titlefooter;
    }

    public String getTitleheader() {
        return this.titleheader;
    }

    public void setTitleheader(String titleheader) {
        this.titleheader = titleheader;
    }
}

/*
 * Records and aggregates reading engagement. engage stores points for a news item in DBS, and the
 * static helpers read back source-and-points rows, either all-time or the topic-level stats. They
 * then total those rows or merge them per source, and jsonEngData serializes the merged result as
 * a comma-separated string.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DBS;

import java.util.ArrayList;

public class Learner {


    int source, points;

    /**
     * An exception while storing is ignored, and the caller carries on.
     */
    public static void engage(Context context, News news, int points){
        try{
            DBS.getInstance(context).insertEngagement(news, points);
        }catch (Exception e){

        }
    }

    public static ArrayList<Learner> getData(Context context, boolean allTime){
        if(allTime){
            return DBS.getInstance(context).getEngagementStats();
        }else{
            return DBS.getInstance(context).getEngagementStatsTopics();
        }
    }

    /**
     * Rows from getData go into the result as they are, not copied, so addPoints changes those
     * same objects.
     */
    public static ArrayList<Learner> calculatePoints(Context context, boolean allTime){
        ArrayList<Learner> topicsStats = new ArrayList<>(), stats = getData(context, allTime);
        for (Learner learner:stats) {
            if(containsTopic(topicsStats, learner.getSource())){
                topicsStats.get(topicsStats.size()-1).addPoints(learner.getPoints());
            }else{
                topicsStats.add(learner);
            }
        }
        return topicsStats;
    }

    public static int totalPoints(Context context, boolean allTime){
        int sum = 0;
        for (Learner learner:getData(context, allTime)) {
            sum += learner.getPoints();
        }
        return sum;
    }

    /**
     * Writes source:points pairs joined by commas with no brackets: sources 3 and 5 with 10 and 4
     * points give "3:10,5:4". No rows give an empty string.
     */
    public static String jsonEngData(Context context, boolean allTime){
        String r = "";
        Boolean first = true;
        for (Learner learner:calculatePoints(context, allTime)) {
            if(!first){
                r += ",";
            }
            r += learner.getSource()+":"+learner.getPoints();
            first = false;
        }
        return r;
    }

    public static boolean containsTopic(ArrayList<Learner> topicsStats, int topic){
        for (Learner learner:topicsStats) {
            if(learner.getSource() == topic){
                return true;
            }
        }
        return false;
    }

    public int getPoints() {
        return points;
    }

    public int getSource() {
        return source;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSource(int source) {
        this.source = source;
    }

    private void addPoints(int points) {
        this.points += points;
    }
}

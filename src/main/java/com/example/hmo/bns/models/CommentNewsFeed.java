/*
 * Comment model for news-feed posts that mirrors Comment's voting logic against the same DBS like
 * store, with a flat list of replies and no audio, parent link or hide flag. Votes pass through
 * cleanLikes before they are recorded, and addComment hands new comments to
 * DAO.addCommentNewsFeed.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommentNewsFeed implements Serializable {
    private static final long serialVersionUID = 395857;

    //object variables
    private String ago,comment;
    /**
     * subcomment carries the parent comment id, or 0 for a top-level entry; a bann value of 2
     * fades the entry in doMinimizeAlpha.
     */
    private int id, likecomment = 0, dislikecomment = 0, subcomment = 0, bann = 0;

    private User user;
    private ArrayList<CommentNewsFeed> subComments = new ArrayList<CommentNewsFeed>();


    //constructor
    public CommentNewsFeed() {
    }

    //setters
    public void setId(int id) {
        this.id = id;
    }

    public void setLikecomment(int likecomment) {
        this.likecomment = likecomment;
    }

    public void setDislikecomment(int dislikecomment) {
        this.dislikecomment = dislikecomment;
    }

    public void setSubcomment(int subcomment) {
        this.subcomment = subcomment;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setBann(int bann) {
        this.bann = bann;
    }


    public void setSubComments(ArrayList<CommentNewsFeed> subComments) {
        this.subComments = subComments;
    }

    //getters

    public int getId() {
        return id;
    }

    public int getLikecomment() {
        return likecomment;
    }

    public int getDislikecomment() {
        return dislikecomment;
    }

    public int getSubcomment() {
        return subcomment;
    }

    public User getUser() {
        return user;
    }

    public String getComment() {
        return comment;
    }

    public String getAgo() {
        return ago;
    }

    public int getBann() {
        return bann;
    }


    public ArrayList<CommentNewsFeed> getSubComments() {
        return subComments;
    }

    public String getScoreString() {
        double score = getScore();
        DecimalFormat format = new DecimalFormat("#.0");
        return format.format(score);
    }

    /**
     * Gives likes as a share of all votes, scaled to 5: 2 likes and 3 dislikes give 2/5*5 = 2.0.
     * The double cast keeps the division from truncating to 0.
     */
    public double getScore(){
        double score = 0;
        try{
            score = ((double) likecomment/(likecomment+dislikecomment)*5);
        }catch (Exception e){
            return 0;
        }
        return score;
    }

    /**
     * Undoes this device's earlier vote on the local counts and in DBS before a new vote is cast.
     */
    public  void cleanLikes(Context context){
        if(DBS.getInstance(context).isCommentLiked(this.getId())){
            this.likecomment -= 1;
            DBS.getInstance(context).unlikeComment(id);
        }
        if(DBS.getInstance(context).isCommentDisliked(this.getId())){
            this.dislikecomment -= 1;
            DBS.getInstance(context).unlikeComment(id);
        }
    }

    /**
     * Returns the like count after the vote; cleanLikes runs first so that an existing dislike is
     * taken back.
     */
    public int likeComment(Context context){
        cleanLikes(context);
        this.likecomment += 1;
        DBS.getInstance(context).likeComment(id, 1);
        return this.likecomment;
    }

    public int dislikeComment(Context context){
        cleanLikes(context);
        this.dislikecomment += 1;
        DBS.getInstance(context).likeComment(id, 0);
        return this.dislikecomment;
    }

    public boolean isCommentLiked(Context context){
        return DBS.getInstance(context).isCommentLiked(this.id);
    }

    public boolean isCommentDisliked(Context context){
        return DBS.getInstance(context).isCommentDisliked(this.id);
    }

    /**
     * Fades a post that has bann 2, or one with more than 4 votes that scores under 2; for
     * example, 1 like and 4 dislikes give 5 votes and a score of 1.0.
     */
    public boolean doMinimizeAlpha(){
        return (((this.likecomment + this.dislikecomment) > 4 && this.getScore() < 2) || this.getBann() == 2);
    }

    /**
     * Same badge rule as Comment: more than 4 votes and a score of 4 or more.
     */
    public boolean canDisplayScoreBadge(){
        return ((this.likecomment + this.dislikecomment) > 4 && this.getScore() >= 4);
    }

    /**
     * Unlike Comment.addSubcomment, this sets no parent reference on the reply.
     */
    public void addSubcomment(CommentNewsFeed comment){

        this.getSubComments().add(comment);
    }



    public static void addComment(String comment,NewsFeed news, Context context,String email,int commentID,int receiverID){
        DAO.addCommentNewsFeed(comment,news,context,email,commentID,receiverID);

    }

}

/*
 * Models a news comment with vote counts, replies, an optional audio link and a local hide flag,
 * and keeps its votes in step with the DBS store. likeComment and dislikeComment call cleanLikes
 * first to take back any earlier vote, then record the new one. getScore turns the counts into a 0
 * to 5 rating that the badge and formatting helpers use. manageSubComments puts a server list into
 * display order, and addComment hands a new comment to DAO.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Comment implements Serializable {
    private static final long serialVersionUID = 395857;

    //object variables
    private String ago,comment, audioLink ="";
    /**
     * subcomment holds the parent comment's id, or 0 for a top-level comment; manageSubComments
     * groups replies by it.
     */
    private int id, likecomment = 0, dislikecomment = 0, subcomment = 0, bann = 0, newsId = 0;
    private User user;
    private Comment originalComment;
    private Boolean hideComment = false;
    private ArrayList<Comment> subComments = new ArrayList<Comment>();


    //constructor
    public Comment() {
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

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setOriginalComment(Comment originalComment) {
        this.originalComment = originalComment;
    }

    public void setSubComments(ArrayList<Comment> subComments) {
        this.subComments = subComments;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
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

    public Comment getOriginalComment() {
        return originalComment;
    }

    public ArrayList<Comment> getSubComments() {
        return subComments;
    }

    public String getScoreString() {
        double score = getScore();
        // The "#.0" pattern prints one decimal and no leading zero, so 3.75 becomes "3.8" and 0
        // becomes ".0".
        DecimalFormat format = new DecimalFormat("#.0");
        return format.format(score);
    }

    public double getScore(){
        double score = 0;
        try{
            // The cast keeps the division from truncating: 3 likes and 1 dislike give 3/4*5 =
            // 3.75. With no votes it is 0.0/0, which gives NaN rather than throwing, so the NaN
            // check returns 0.
            score = ((double) likecomment/(likecomment+dislikecomment)*5);
            if (Double.isNaN(score)) return 0;
        }catch (Exception e){
            return 0;
        }
        return score;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public int getNewsId() {
        return newsId;
    }

    public Boolean getHideComment() {
        return hideComment;
    }

    public void setHideComment(Boolean hideComment) {
        this.hideComment = hideComment;
    }

    /**
     * Takes back this device's earlier like or dislike from the local count and from DBS, so a new
     * vote does not stack on an old one.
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
     * The 1 passed to DBS records a like, and the 0 in dislikeComment records a dislike; switching
     * from a dislike moves one count over. Returns the new like count.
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
     * Unlike the feed variant, the score plays no part here: only bann 2 or the hide flag count.
     */
    public boolean doMinimizeAlpha(){
        return this.getBann() == 2 || hideComment;
    }

    /**
     * 4 likes and 1 dislike (5 votes, score 4.0) qualify; 4 likes alone do not, since that is only
     * 4 votes.
     */
    public boolean canDisplayScoreBadge(){
        return ((this.likecomment + this.dislikecomment) > 4 && this.getScore() >= 4);
    }

    public void addSubcomment(Comment comment){
        comment.setOriginalComment(this);
        this.getSubComments().add(comment);
    }

    /**
     * Each top-level comment is followed by its replies in ascending id order: ids 5 (top), 7 and
     * 6 (replies to 5) and 8 (top) come out as 5, 6, 7, 8. Replies whose parent is not a top-level
     * comment in the list are dropped.
     */
    public static ArrayList<Comment> manageSubComments(ArrayList<Comment> comments){
        ArrayList<Comment> comms = new ArrayList<>();
        ArrayList<Comment> sub = new ArrayList<>();
        for (final Comment com:comments){
            if(com.getSubcomment() == 0){
                comms.add(com);
                sub.clear();
                for (Comment com2:comments){
                    if(com.getId() == com2.getSubcomment()){
                        sub.add(com2);
                    }
                }
                Collections.sort(sub, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment com1, Comment com2) {
                        return com1.getId()-com2.getId();
                    }
                });
                comms.addAll(sub);
            }
        }
        return comms;
    }

    public static void addComment(String comment,News news, Context context,String email,int commentID,int receiverID, String audioLink){
        DAO.addComment(comment,news,context,email,commentID,receiverID,audioLink);
    }

    public Boolean isAudio(){
        try{
            if(audioLink.equals("") || audioLink.equals("null") || audioLink == null){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }
}

/*
 * Plain data holder for the outcome of a comment action: spam and ban flags, a message, a duration
 * string and the comment id, each with one getter and one setter and no other logic.
 */
package com.example.hmo.bns.models;

public class AddComment {
    /**
     * Boxed Booleans start as null, so unboxing a getter result before the matching setter has run
     * throws a NullPointerException.
     */
    private Boolean isspam,isspamuser,isbanneduser;
    private String message;
    private String duration;

    private int idcomment;

    public String getDuration() {
        return duration;
    }

    public int getIdcomment() {
        return idcomment;
    }

    public Boolean getIsbanneduser() {
        return isbanneduser;
    }

    public Boolean getIsspam() {
        return isspam;
    }

    public Boolean getIsspamuser() {
        return isspamuser;
    }

    public String getMessage() {
        return message;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIdcomment(int idcomment) {
        this.idcomment = idcomment;
    }

    public void setIsbanneduser(Boolean isbanneduser) {
        this.isbanneduser = isbanneduser;
    }

    public void setIsspam(Boolean isspam) {
        this.isspam = isspam;
    }

    public void setIsspamuser(Boolean isspamuser) {
        this.isspamuser = isspamuser;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

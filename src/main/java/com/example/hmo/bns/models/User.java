/*
 * Represents a user profile. The signed-in user's id, name, photo, email, gender and verified flag
 * persist in the default SharedPreferences under six "subuser" keys. getUser reads those keys,
 * updateUserAccount writes them and removeUser deletes them, so the key names must match across
 * all three. Counts, country, lastconnect and newsfeeds exist only in memory. Blocking goes
 * through DBS first and then DAO, and putPhoto picks an image through a chain of fallbacks.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable
{
    private static final long serialVersionUID = 490917L;
    /**
     * Fields start as empty strings, so their getters are non-null unless a setter passes null.
     */
    private String id = "";
    private String name = "";
    private String photo = "";
    private String email = "";
    private String country = "";
    private boolean woman = false;
    /**
     * Seconds since the epoch, compared with System.currentTimeMillis() / 1000 in isConnected.
     */
    private int lastconnect;
    private ArrayList<NewsFeed> newsfeeds = new ArrayList<>();
    private int totalposts = 0;
    private int totalfollowers = 0;
    private int totalfollowing = 0;
    private int totalcomment = 0;
    private int totallike = 0;
    private int trustLevel = 0;
    private int verified = 0;

    //get user infos
    public static User getUser(Context context, Boolean mustBeVerified)
    {
        // A null mustBeVerified throws when it is unboxed, and the catch turns that into a null
        // return.
        try
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            User user = new User();
            user.setId(settings.getString("subuserid", "0"));
            user.setName(settings.getString("subusername", ""));
            user.setPhoto(settings.getString("subuserphoto", ""));
            user.setEmail(settings.getString("subuseremail", ""));
            user.setWoman(settings.getBoolean("subusergender", false));
            user.setVerified(settings.getInt("subuserverified", 0));
            // A missing or empty name or email means no stored user, so the result is null even
            // though the id falls back to "0".
            if (user.getName().isEmpty() || user.getEmail().isEmpty())
            {
                return null;
            }
            // When verification is required, only a stored verified value above 0 returns the
            // user.
            if (mustBeVerified)
            {
                if (user.getVerified() > 0)
                {
                    return user;
                }else{ return null;}
            }
            return user;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    //update user infos
    public static void updateUserAccount(User user, Context context)
    {
        try
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("subuserid", user.getId());
            editor.putString("subusername", user.getName());
            editor.putString("subuserphoto", user.getPhoto());
            editor.putString("subuseremail", user.getEmail());
            editor.putBoolean("subusergender", user.isWoman());
            editor.putInt("subuserverified", user.getVerified());
            // commit() writes the values before returning, so a getUser call right after sees
            // them.
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }

    //delete user infos
    public static void removeUser(User user, Context context)
    {
        try
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("subuserid");
            editor.remove("subusername");
            editor.remove("subuserphoto");
            editor.remove("subuseremail");
            editor.remove("subusergender");
            editor.remove("subuserverified");
            // After these removals getUser returns null, because name and email fall back to "".
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }

    public static void lastConnect(Context context)
    {
        // Only calls DAO.updateLastConnect; it does not change any User's lastconnect field.
        DAO.updateLastConnect(context);
    }

    public String getCountry() {
        return this.country;
    }

    public String getEmail() {
        return this.email;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by id string only. A null or non-User argument makes the cast or the call
        // throw.
        return getId().equals(((User) obj).getId());
    }

    public String getId() {
        return this.id;
    }

    public int getLastconnect() {
        return this.lastconnect;
    }

    public boolean isConnected() {
        try {
            // Connected means last seen within the past 300 seconds. If now is 1,000,000 s, the
            // threshold is 999,700, so a lastconnect of 999,800 gives true and 999,600 gives
            // false.
            if (getLastconnect() > (System.currentTimeMillis() / 1000) - 300) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<NewsFeed> getNewsfeeds() {
        return this.newsfeeds;
    }

    public String getPhoto() {
        return this.photo;
    }

    public int getTotalcomment() {
        return this.totalcomment;
    }

    public int getTotalfollowers() {
        return this.totalfollowers;
    }

    public int getTotalfollowing() {
        return this.totalfollowing;
    }

    public int getTotallike() {
        return this.totallike;
    }

    public int getTotalposts() {
        return this.totalposts;
    }

    public int getTrustLevel() {
        return this.trustLevel;
    }

    public int getVerified() {
        return this.verified;
    }

    public boolean isUserBlocked(Context context) {
        try {
            // Any exception from the DBS lookup is reported as not blocked.
            return DBS.getInstance(context).isUserBlocked(this);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isWoman() {
        return this.woman;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastconnect(int lastconnect) {
        this.lastconnect = lastconnect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsfeeds(ArrayList<NewsFeed> newsfeeds) {
        this.newsfeeds = newsfeeds;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTotalcomment(int totalcomment) {
        this.totalcomment = totalcomment;
    }

    public void setTotalfollowers(int totalfollowers) {
        this.totalfollowers = totalfollowers;
    }

    public void setTotalfollowing(int totalfollowing) {
        this.totalfollowing = totalfollowing;
    }

    public void setTotallike(int totallike) {
        this.totallike = totallike;
    }

    public void setTotalposts(int totalposts) {
        this.totalposts = totalposts;
    }

    public void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setWoman(boolean woman) {
        this.woman = woman;
    }

    /**
     * When usedefault is set, an empty photo or the literal string "null" is replaced by the
     * Firebase signed-in user's photo URL. If no image is left, or low-use mode is on and
     * usedefault is false, the thrown exception moves to the fallbacks. A null current user or
     * photo URL reaches the same catch. Picasso then loads the image resized to 96 by 96.
     */
    public void putPhoto(Context activity, ImageView image, boolean usedefault) {
        try {
            String userimage = getPhoto();
            if (usedefault && (userimage.isEmpty() || userimage.equals("null"))) {
                userimage = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
            }
            if (userimage.isEmpty() || userimage.equals("null") || (Tools.isModeLowUseActive(activity) && !usedefault)) {
                throw new Exception();
            }
            Picasso.with(activity).load(userimage).resize(96, 96).into(image);
        } catch (Exception e) {
            // The fallback is a gendered drawable when the user has a name, and the generic user
            // drawable when the name is empty or setting the image fails.
            try {
                if (getName().isEmpty()) {
                    throw new Exception();
                } else if (isWoman()) {
                    image.setImageResource(R.drawable.women);
                } else {
                    image.setImageResource(R.drawable.man);
                }
            } catch (Exception e2) {
                try {
                    image.setImageResource(R.drawable.user);
                } catch (Exception e3) {
                }
            }
        }
    }

    public void blockUser(Context context) {
        try {
            DBS.getInstance(context).blockUser(this);
            // The DAO call passes flag 0 for blocking and unblockUser passes 1. If the DBS write
            // throws, the DAO call is skipped and the error is swallowed.
            DAO.blockUser(this, 0, context);
        } catch (Exception e) {
        }
    }

    public void unblockUser(Context context) {
        try {
            DBS.getInstance(context).unblockUser(this);
            DAO.blockUser(this, 1, context);
        } catch (Exception e) {
        }
    }
}

/*
 * Builds the list of actions shown for a comment. All six candidate entries (cancel, delete, hide,
 * ban comment, block user, contact) are created first. They are then added in an order decided by
 * who is signed in, who wrote the comment and who wrote the comment it answers. Cancel goes last
 * unless an exception cuts the method short, and the returned list is a static field cleared at
 * the start of each call, so earlier results are overwritten.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionsComment {
    private int id = 0;
    private int icon = 0;
    private String title = "";
    private String description = "";
    private int type = 0;

    /**
     * Returned itself, not a copy, so each call changes any list handed out before.
     */
    private static ArrayList<OptionsComment> optionsComments = new ArrayList<>();

    public static ArrayList<OptionsComment> getOptionsComment(Comment comment, Context context) {
        optionsComments.clear();

        OptionsComment option = new OptionsComment();
        option.setId(0);
        option.setIcon(R.drawable.cancel_dialog);
        option.setTitle(context.getString(R.string.cancel));
        option.setDescription(context.getString(R.string.cancel_bann_description));
        option.setType(0);

        OptionsComment deleteOption = new OptionsComment();
        deleteOption.setId(4);
        deleteOption.setIcon(R.drawable.ic_deletecomment);
        deleteOption.setTitle(context.getString(R.string.deletecomment));
        deleteOption.setDescription(context.getString(R.string.deletecommentdesc));
        deleteOption.setType(4);

        OptionsComment hideOption = new OptionsComment();
        hideOption.setId(5);
        hideOption.setIcon(R.drawable.ic_hide);
        hideOption.setTitle(context.getString(R.string.hideComment));
        hideOption.setDescription(context.getString(R.string.hideCommentmessage));
        hideOption.setType(5);

        OptionsComment bannComments = new OptionsComment();
        bannComments.setId(1);
        bannComments.setIcon(R.drawable.btn_action_bann);
        bannComments.setTitle(context.getString(R.string.banthiscomment));
        bannComments.setDescription(context.getString(R.string.clicktoban));
        bannComments.setType(1);

        OptionsComment bannUser = new OptionsComment();
        bannUser.setId(2);
        bannUser.setIcon(R.drawable.btn_action_bann_user);
        bannUser.setTitle(context.getString(R.string.blockthisuser));
        bannUser.setDescription(context.getString(R.string.clicktoblockuser));
        bannUser.setType(2);

        OptionsComment contactUser = new OptionsComment();
        contactUser.setId(3);
        contactUser.setIcon(R.drawable.ic_user_chat);
        // Built before any try block, so if the comment's user or name cannot be read the method
        // ends with an exception, leaving the shared list empty after the clear above.
        contactUser.setTitle(context.getString(R.string.contact) + " " + comment.getUser().getName());
        contactUser.setDescription(context.getString(R.string.desccontact));
        contactUser.setType(3);



        // With a signed-in user the order is: hide if the user wrote the original comment, then
        // either delete if the user wrote this comment, or the contact and ban entries otherwise.
        User user = User.getUser(context, true);
        if (user != null) {
            try {
                // Any exception here, such as one from a comment with no original, is swallowed,
                // so hide is simply left out and the method goes on.
                if (comment.getOriginalComment().getUser().getEmail().equals(user.getEmail())) {
                    optionsComments.add(hideOption);
                }
            } catch (Exception e) {

            }

            try {
                // Example: a user who wrote both the original and this reply gets [hide, delete,
                // cancel], while a user viewing another named person's reply to someone else gets
                // [contact, ban comment, block user, cancel].
                if (user.getEmail().equals(comment.getUser().getEmail())) {
                    optionsComments.add(deleteOption);
                } else {

                    // An author with an empty name is offered only the comment ban, with no
                    // contact or block entry.
                    if (comment.getUser().getName().isEmpty()){
                        optionsComments.add(bannComments);
                    }else {

                        optionsComments.add(contactUser);
                        optionsComments.add(bannComments);
                        optionsComments.add(bannUser);
                    }
                }
            } catch (Exception e) {
                // Returning here skips the cancel entry, so the caller gets only what was added
                // before the failure, possibly just hide or nothing.
                return optionsComments;
            }
        } else {
            // Without a signed-in user no ownership check is made: ban comment and block user are
            // offered, then cancel.
            try {
                optionsComments.add(bannComments);
                optionsComments.add(bannUser);
            } catch (Exception e) {
                return optionsComments;
            }
        }

        try {
            optionsComments.add(option);
        } catch (Exception e) {

        }

        return optionsComments;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

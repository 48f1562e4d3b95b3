package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

/**
 * One entry of the chat-user options dialog. OptionBlockUserMessageAdapter turns id 2 into a
 * block/unblock toggle by the user's state.
 */
public class Optionchat {
    private int id = 0;
    private int icon = 0;
    private String title = "";
    private String description = "";
    private int type = 0;

    private static ArrayList<Optionchat> optionsChatList = new ArrayList<>();

    /**
     * Block/unblock (id and type 2), then cancel (id and type 0).
     */
    public static ArrayList<Optionchat> getOptionsChat(Context context) {
        optionsChatList.clear();

        Optionchat option = new Optionchat();
        option.setId(2);
        option.setIcon(R.drawable.btn_action_bann_user);
        option.setTitle(context.getString(R.string.blockthisuser));
        option.setDescription(context.getString(R.string.clicktoblockuser));
        option.setType(2);
        optionsChatList.add(option);

        option = new Optionchat();
        option.setId(0);
        option.setIcon(R.drawable.cancel_dialog);
        option.setTitle(context.getString(R.string.cancel));
        option.setDescription(context.getString(R.string.cancel_bann_description));
        option.setType(0);
        optionsChatList.add(option);

        return optionsChatList;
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

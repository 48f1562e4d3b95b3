/*
 * Builds the two fixed entries of the chat-user options dialog. getOptionsChat refills one static
 * list on every call and returns that same list, so an earlier result changes too;
 * alertblockuserfrommessage copies it before use.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

/**
 * One entry of the chat-user options dialog, shaped as OptionDialog's entries.
 * OptionBlockUserMessageAdapter turns id 2 into a block/unblock toggle by the user's state.
 */
public class Optionchat extends OptionDialog {

    /**
     * Shared by all callers and rebuilt by every getOptionsChat call.
     */
    private static ArrayList<Optionchat> optionsChatList = new ArrayList<>();

    /**
     * Block/unblock (id and type 2), then cancel (id and type 0).
     */
    public static ArrayList<Optionchat> getOptionsChat(Context context) {
        // Without the clear, each call would append another pair of entries.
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
}

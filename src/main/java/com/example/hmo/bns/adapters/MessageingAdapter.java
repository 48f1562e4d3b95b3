/*
 * Shows a chat conversation in which each row holds both an outgoing and an incoming message
 * block. Binding shows one block and hides the other depending on whether the message is the
 * user's own. Own messages show the current user's photo and the text. Other messages show the
 * other user's photo, the text, and a relative time computed from the message timestamp. All rows
 * use one layout.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.TimeUtils;

import java.util.ArrayList;

public class MessageingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Messaging> mDataset;
    private Context context;


    public MessageingAdapter(ArrayList<Messaging> mDataset, Context context) {
        this.mDataset = mDataset;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public ImageView recieverPhoto;
        public TextView messageText;
        public TextView ago;

        /**
         * Block for messages from the other user; hidden for own messages.
         */
        public LinearLayout reciever;

        /**
         * Block for the user's own messages; hidden for messages from the other user.
         */
        public LinearLayout sender;
        public ImageView senderphoto;
        public TextView messagetextsender;

        public myViewHolder(View view) {
            super(view);
            // reciver
            recieverPhoto = view.findViewById(R.id.recieverPhoto);
            messageText =view.findViewById(R.id.messageTextreciever);
            ago =view.findViewById(R.id.ago);
            reciever =view.findViewById(R.id.reciever);

            // sender
            sender =view.findViewById(R.id.sender);
            senderphoto =view.findViewById(R.id.senderphoto);
            messagetextsender =view.findViewById(R.id.messagetextsender);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            final Messaging message = mDataset.get(position);
            if(holder != null) {
                final myViewHolder itemViewHolder = (myViewHolder)holder;

                final TextView messageText = itemViewHolder.messageText;
                final ImageView recieverPhoto = itemViewHolder.recieverPhoto;
                final TextView ago = itemViewHolder.ago;

                final LinearLayout reciever = itemViewHolder.reciever;

                final LinearLayout sender=itemViewHolder.sender;
                final ImageView senderphoto=itemViewHolder.senderphoto;
                final TextView messagetextsender=itemViewHolder.messagetextsender;

                // The current user is read on every bind and is used only for own messages.
                User user= User.getUser(context,true);

                // Both branches set the visibility of both blocks. A recycled row therefore never
                // keeps the other side's block visible from its previous message.
                if (message.getIsme()) {

                    try {
                        // A failure loading the current user's photo is ignored, and the message
                        // text is still set.
                        user.putPhoto(context,senderphoto,true);
                    } catch (Exception e) {

                    }

                    reciever.setVisibility(View.GONE);
                    sender.setVisibility(View.VISIBLE);

                    messagetextsender.setText(message.getMessage());
                } else {

                    try {
                        sender.setVisibility(View.GONE);
                        reciever.setVisibility(View.VISIBLE);
                    } catch (Exception e) {}

                    try {
                        // A failure loading the other user's photo, such as a message with no
                        // user, shows the default photo instead of the one a recycled row had.
                        message.getUser().putPhoto(context,recieverPhoto,false);
                    } catch (Exception e) { recieverPhoto.setImageResource(R.drawable.user); }

                    // getAgo holds the timestamp as text. It is parsed to a long and formatted by
                    // TimeUtils.ago. A parse failure is printed and leaves the time text
                    // untouched.
                    try{ago.setText(TimeUtils.ago(Long.parseLong(message.getAgo()),context,false));
                    } catch (Exception e) { e.printStackTrace();}

                    messageText.setText(message.getMessage());
                }




            }
        }catch (Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same row layout, holding both blocks, is inflated for every message.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat, parent, false);
        return new myViewHolder(v);
    }
    private MessageingAdapter getAdapter(){
        return this;
    }

}

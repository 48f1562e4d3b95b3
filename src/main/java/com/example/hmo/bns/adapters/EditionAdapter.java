/*
 * Shows the available editions as rows with an icon, a name and a description, and switches the
 * app to the edition the user taps. The tap saves the new edition id and closes the picker. It
 * then clears every locally stored topic and sends the updated preferences to the server. Last, it
 * opens the selectTopics dialog so topics can be chosen for the new edition. All rows share one
 * layout and one view type.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.pops.selectTopics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Edition> mDataset;
    private Context context;
    private DialogFragment fragment;

    public EditionAdapter(ArrayList<Edition> mDataset, DialogFragment fragment) {
        this.mDataset = mDataset;
        // The context is the fragment's activity, so the adapter must be built while the fragment
        // is attached. The click listener later casts this context to Activity to show the topic
        // dialog.
        this.context=fragment.getActivity();
        this.fragment=fragment;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public ImageView edition_icon;
        public TextView edition_title;
        public TextView edition_description;
        public myViewHolder(View view) {
            super(view);
            cview = view.findViewById(R.id.cview);
            edition_icon = (ImageView) view.findViewById(R.id.edition_icon);
            edition_title = (TextView) view.findViewById(R.id.edition_title);
            edition_description = (TextView) view.findViewById(R.id.edition_description);
        }
    }

    @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is swallowed and leaves the row as it was.
        try{
            final Edition edition = mDataset.get(position);
            if(holder != null) {
                final myViewHolder itemViewHolder = (myViewHolder)holder;

                final View cview = itemViewHolder.cview;
                final TextView edition_title = itemViewHolder.edition_title;
                final TextView edition_description = itemViewHolder.edition_description;
                final ImageView edition_icon = itemViewHolder.edition_icon;

                edition_title.setText(edition.getName());
                edition_description.setText(edition.getDescription());

                Picasso.with(context)
                        .load(edition.getIcon())
                        .into(edition_icon);

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new edition id is stored before anything else in the switch runs.
                        Edition.updateEdition(context,edition.getId());
                        try{
                            // A failing dismiss is ignored, so clearing topics, updating the
                            // server and opening the topic dialog still happen.
                            fragment.dismiss();
                        }catch (Exception e){}

                        DBS.getInstance(context).removeAllTopics();

                        DAO.updateUserServerPreferences(context);

                        // This local variable shadows the fragment field. The new dialog is shown
                        // on the activity's fragment manager with an empty tag.
                        selectTopics fragment = new selectTopics();
                        fragment.show(((Activity) context).getFragmentManager(), "");
                    }
                });
            }
        }catch (Exception e){}


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edition_langue, parent, false);
        RecyclerView.ViewHolder vh = new myViewHolder(v);

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, matching the single layout that onCreateViewHolder inflates.
        return 0;
    }
}

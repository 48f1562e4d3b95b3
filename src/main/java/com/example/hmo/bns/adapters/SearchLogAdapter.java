/*
 * Lists saved search texts and reruns a search when one is tapped. Each Searchlog row shows its
 * text, and its click starts CustomNewsActivity with that text in the "search" extra.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Searchlog;

import java.util.ArrayList;

public class SearchLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows shown in order; the list is read directly, so changes to it show only after the owner
     * notifies this adapter.
     */
    private ArrayList<Searchlog> mDataset;
    private Context context;

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView texte;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            texte = (TextView) v.findViewById(R.id.texte);
        }
    }

    public SearchLogAdapter(ArrayList<Searchlog> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_log, parent, false);
        myViewHolder vh = new myViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Final so the click listener keeps this row's entry even after the position changes.
            final Searchlog searchLog = mDataset.get(position);
            if (holder != null) {
                View cview = ((myViewHolder) holder).cview;
                TextView texte = ((myViewHolder) holder).texte;
                // A failure reading or setting the text leaves the TextView as it was, possibly
                // with a recycled row's old text, but the click listener is still installed.
                try {
                    texte.setText(searchLog.getTexte());
                } catch (Exception e) {
                }
                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CustomNewsActivity.class);
                        // The extra holds the same text shown in the row, so the next screen
                        // searches exactly what was displayed.
                        intent.putExtra("search", searchLog.getTexte());
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
        }
    }


}

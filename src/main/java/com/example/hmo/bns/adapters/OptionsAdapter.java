/*
 * Fills a popup menu with Optionspop rows, each showing a title, a description, an icon and a
 * background on the icon frame. A tap first dismisses the popup. Then id 1 opens SettingsActivity
 * and any other id asks DashboardActivity to switch to the option's tab index. The popup and the
 * activity are reached through the stored optionspop and context.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.SettingsActivity;
import com.example.hmo.bns.models.Optionspop;
import com.example.hmo.bns.pops.optionspop;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Optionspop> mDataset;
    private Context context;
    /**
     * Popup that holds this list; it is dismissed before each action runs.
     */
    private optionspop optionspop;

    public static class optionsViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView options_title;
        public TextView options_description;
        public LinearLayout lyimg;
        public ImageView iconoption;

        public optionsViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            iconoption = (ImageView)v.findViewById(R.id.iconoption);
            options_title = (TextView)v.findViewById(R.id.titleoption);
            options_description = (TextView)v.findViewById(R.id.descoption);
            lyimg = (LinearLayout)v.findViewById(R.id.lyimg);
        }
    }

    public OptionsAdapter(ArrayList<Optionspop> myDataset, Context context, optionspop optionspop) {
        mDataset = myDataset;
        this.context = context;
        this.optionspop = optionspop;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so one layout serves every option.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            final Optionspop option = mDataset.get(position);
            if (viewHolder != null) {
                final optionsViewHolder holder = (optionsViewHolder) viewHolder;
                View cview = holder.cview;

                TextView options_title = holder.options_title;
                TextView options_description = holder.options_description;

                LinearLayout lyimg = holder.lyimg;
                ImageView iconoption = holder.iconoption;


                holder.options_title.setText(option.getTitle());
                holder.options_description.setText(option.getDescription());
                iconoption.setImageResource(option.getIcon());
                // The background goes on the icon frame, not on the whole row.
                lyimg.setBackgroundResource(option.getBackground());

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // A failed dismiss is ignored and does not stop the navigation below.
                            optionspop.dismiss();
                        }catch (Exception ex){}

                        // Any id other than 1 reaches the tab switch, which casts context to
                        // DashboardActivity; this listener has no catch, so another context would
                        // throw at tap time.
                        if(option.getId() == 1){
                            Intent intent = new Intent(context, SettingsActivity.class);
                            context.startActivity(intent);
                            // Returning here keeps the settings tap from also switching tabs.
                            return;
                        }
                        ((DashboardActivity)context).gototab(option.getTabindex());
                    }
                });
            }
        }catch (Exception ex){
            // Binding errors are printed, and the row keeps whatever it showed before.
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_option, parent, false);
        optionsViewHolder vh = new optionsViewHolder(v);
        return vh;

    }
}

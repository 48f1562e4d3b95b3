/*
 * Shows a list of NotifBnFreq choices, each a level for a "BreakingState" preference, and acts on
 * the tapped one. onBindViewHolder fills each row's title, description, icon and icon background.
 * It also switches the recommended label and the call-to-action icons by id. The row's click
 * listener records the level as a Firebase user property, saves it through Tools.putBreakingState,
 * and then starts SettingsActivity or SplashActivity depending on fromactivity. There is only one
 * view type and one layout.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SettingsActivity;
import com.example.hmo.bns.SplashActivity;
import com.example.hmo.bns.models.NotifBnFreq;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class NotifBnFreqencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NotifBnFreq> mDataset;
    private Context context;

    /**
     * Checked with equals("Setting") on every click, outside any try, so it must not be null; any
     * other value sends the user to SplashActivity.
     */
    private String fromactivity;



    // Provide a suitable constructor (depends on the kind of dataset)
    public NotifBnFreqencyAdapter(ArrayList<NotifBnFreq> myDataset, Context context,String fromactivity) {
        mDataset = myDataset;
        this.context = context;
        this.fromactivity = fromactivity;
    }


    /**
     * Both navigation helpers start a new activity from the stored context and are called only
     * after the level has been saved.
     */
    private void goToDashboard() {
        Intent myIntent = new Intent(context, SplashActivity.class);
        context.startActivity(myIntent);
    }
    private void goToSetting() {
        Intent myIntent = new Intent(context, SettingsActivity.class);
        context.startActivity(myIntent);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per NotifBnFreq in the list, with no extra header or separator rows.
        return mDataset.size();
    }



    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // - replace the contents of the view with that element
        try {

                // Exceptions during bind are printed and the row keeps its earlier contents.
                final NotifBnFreq notif = mDataset.get(position);
                if (holder != null) {
                    myViewHolder theHolder = (myViewHolder) holder;
                    final TextView titlenotif = theHolder.titlenotif;
                    final TextView notifdesc = theHolder.notifdesc;
                    final LinearLayout iconblock = theHolder.iconblock;
                    ImageView iconnotif = theHolder.iconnotif;
                    RelativeLayout cview = theHolder.cview;
                    TextView recomendedblock = theHolder.recomendedblock;
                    ImageView ctaicon = theHolder.ctaicon;
                    ImageView ctaicongrey = theHolder.ctaicongrey;

                    titlenotif.setText(notif.getTitle());
                    notifdesc.setText(notif.getDescription());
                    iconnotif.setImageResource(notif.getIcon());
                    // getBackground() returns a drawable resource used behind the icon.
                    iconblock.setBackgroundResource(notif.getBackground());

                    // Id 1 hides the recommended label and shows the colored call-to-action icon;
                    // ids 2 and 3 swap in the grey icon. Any other id leaves these views as the
                    // layout or an earlier bind set them.
                    if (notif.getId() == 1) {
                        recomendedblock.setVisibility(View.GONE);
                        ctaicon.setVisibility(View.VISIBLE);
                    } else if (notif.getId() == 2) {
                        ctaicon.setVisibility(View.GONE);
                        ctaicongrey.setVisibility(View.VISIBLE);
                    } else if (notif.getId() == 3) {
                        ctaicon.setVisibility(View.GONE);
                        ctaicongrey.setVisibility(View.VISIBLE);
                    }


                    cview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try{
                               // The property value is the id minus one; for example, id 2 becomes
                               // "Level_1". A failure here is ignored so the level is still saved.
                               Tools.firebaseUserProperty(context,"BreakingState","Level_"+(notif.getId()-1));

                            }
                            catch (Exception e){}
                            // Each id is saved as id minus one: 1 to 0, 2 to 1, 3 to 2. Any other
                            // id saves nothing but still navigates.
                            switch (notif.getId()) {

                                case 1:
                                    try {
                                        Tools.putBreakingState(context, 0);
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 2:
                                    try {
                                        Tools.putBreakingState(context, 1);
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 3:
                                    try {
                                        Tools.putBreakingState(context, 2);
                                    } catch (Exception e) {
                                    }
                                    break;
                            }

                            // Navigation runs whether or not putBreakingState threw, since each
                            // call has its own empty catch.
                            if(fromactivity.equals("Setting")){
                                goToSetting();
                            }else{
                                goToDashboard();
                            }

                        }
                    });

                }
        }catch(Exception e){e.printStackTrace();}

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses row_notifbnfreq, matching the single holder type that onBindViewHolder
        // casts to.
        View v = inflater.inflate(R.layout.row_notifbnfreq, parent, false);
        viewHolder = new myViewHolder(v);


        return  viewHolder;
    }



    /**
     * Caches the row's views once per inflated layout so binding does no findViewById lookups.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout cview;
        public LinearLayout iconblock;
        public ImageView iconnotif;
        public TextView titlenotif;
        public TextView notifdesc;
        public TextView recomendedblock;
        public ImageView ctaicon;
        public ImageView ctaicongrey;


        public myViewHolder(View view) {
            super(view);
            this.cview = (RelativeLayout) view.findViewById(R.id.cview);
            this.iconblock = (LinearLayout) view.findViewById(R.id.iconblock);
            this.iconnotif = (ImageView) view.findViewById(R.id.iconnotif);
            this.titlenotif = (TextView) view.findViewById(R.id.titlenotif);
            this.notifdesc = (TextView) view.findViewById(R.id.notifdesc);
            this.recomendedblock = (TextView) view.findViewById(R.id.recomendedblock);
            this.ctaicon = (ImageView) view.findViewById(R.id.ctaicon);
            this.ctaicongrey = (ImageView) view.findViewById(R.id.ctaicongrey);

        }


    }


}

/*
 * Lists the entries of an options screen and turns a tap on an entry into an action chosen by the
 * entry's id. Binding fills the title, description, background and icon from the MoreOptions
 * model. The click listener opens a screen, shows a dialog supplied by the option, or sends the
 * user to the home screen. Every row uses the same layout, although getItemViewType reports the
 * option's type.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.MessagesACtivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.SettingsActivity;
import com.example.hmo.bns.models.MoreOptions;
import com.example.hmo.bns.tools.WebOageLoaderFAQ;
import com.example.hmo.bns.tools.WebOageLoaderPublicAlert;
import com.example.hmo.bns.tools.WebPageLoaderWeather;

import java.util.ArrayList;

public class MoreOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MoreOptions> mDataset;
    private Context context;

    public MoreOptionsAdapter(ArrayList<MoreOptions> mDataset, Context context) {
        this.mDataset = mDataset;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public ImageButton setting_btn;
        public ImageView setting_icon;
        public TextView setting_title;
        public TextView setting_description;
        public SwitchCompat switchCompat;
        public myViewHolder(View view) {
            super(view);
            // The click area is the view with id setting_desc, not the whole row.
            cview = view.findViewById(R.id.setting_desc);
            setting_btn = (ImageButton) view.findViewById(R.id.setting_btn);
            setting_icon = (ImageView) view.findViewById(R.id.setting_icon);
            setting_title = (TextView) view.findViewById(R.id.setting_title);
            setting_description = (TextView) view.findViewById(R.id.setting_description);
            switchCompat = (SwitchCompat) view.findViewById(R.id.setting_switch);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            final MoreOptions option = mDataset.get(position);
            if(holder != null) {
                final myViewHolder itemViewHolder = (myViewHolder)holder;

                final View cview = itemViewHolder.cview;
                final TextView setting_title = itemViewHolder.setting_title;
                final TextView setting_description = itemViewHolder.setting_description;
                final SwitchCompat switchCompat = itemViewHolder.switchCompat;
                final ImageButton setting_btn = itemViewHolder.setting_btn;
                final ImageView setting_icon = itemViewHolder.setting_icon;

                setting_title.setText(option.getTitle());
                setting_description.setText(option.getDescription());
                // The background resource sits behind the icon image, which is set further down.
                setting_icon.setBackgroundResource(option.getBackground());

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Each id is checked in its own if, so an id with no match does nothing on
                        // tap. Id 1 opens SettingsActivity, 11 MessagesACtivity, 22
                        // WebOageLoaderPublicAlert, 33 WebPageLoaderWeather and 3
                        // WebOageLoaderFAQ.
                        if (option.getId()==1) {
                            Intent intent = new Intent(context, SettingsActivity.class);
                            context.startActivity(intent);
                        }

                        if (option.getId()==11) {
                            Intent intent = new Intent(context, MessagesACtivity.class);
                            context.startActivity(intent);
                        }

                        if (option.getId()==22) {
                            Intent intent = new Intent(context, WebOageLoaderPublicAlert.class);
                            context.startActivity(intent);
                        }
                        if (option.getId()==33) {
                            Intent intent = new Intent(context, WebPageLoaderWeather.class);
                            context.startActivity(intent);
                        }
                        if (option.getId()==2) {
                            try {
                                // Id 2 shows the DialogFragment that the option supplies through
                                // getClassIntent, using the activity's fragment manager. Context
                                // must be an Activity.
                                option.getClassIntent().show(((Activity) context).getFragmentManager(), "");
                            }

                            // if you get  a exception this mean that you call fragment.show while there is already one opened
                            catch (Exception ex) {
                                // notify the user
                                Toast.makeText(context, context.getString(R.string.already_option), Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (option.getId()==3) {
                                Intent intent = new Intent(context, WebOageLoaderFAQ.class);
                                context.startActivity(intent);
                        }

                        if (option.getId()==4) {
                            // Id 4 starts the home screen with ACTION_MAIN and CATEGORY_HOME. This
                            // moves the app to the background rather than closing it.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                    }
                });


                // A zero icon clears the image, so a recycled row keeps no icon from its previous
                // option.
                if (option.getIcon() != 0) {
                    setting_icon.setImageResource(option.getIcon());

                } else {
                    setting_icon.setImageDrawable(null);
                }
            }
        }catch (Exception e){
            // A binding failure is printed, and the row keeps whatever the recycled view showed.
            e.printStackTrace();
        }


    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType argument is not used, so every option, including id -1, inflates
        // row_moreoptions.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_moreoptions, parent, false);
        return new myViewHolder(v);


    }
    @Override
    public int getItemViewType(int position) {

        // Id -1 reports type -1 whatever its type field holds, and other options report getType.
        // Distinct types still keep separate pools of recycled holders in RecyclerView.
        MoreOptions option = mDataset.get(position);

        if (option.getId()==-1)
        {
            return -1;
        }

        return option.getType();
    }

}

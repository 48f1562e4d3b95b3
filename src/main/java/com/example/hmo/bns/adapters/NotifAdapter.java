/*
 * Renders a list of Setting objects as separator rows and clickable setting rows. getItemViewType
 * returns -1 for separators and the setting's type for the rest. onCreateViewHolder uses that
 * value to pick the line layout or the setting layout, and onBindViewHolder fills the row and
 * sends taps on its button and its row area to onClickWork. onClickWork acts on the setting's
 * type: for type 0 it flips the stored active flag, changes the night-mode default for ids 1 and
 * 11 and pushes preferences through DAO; otherwise it shows a dialog or starts an activity.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class NotifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position in every adapter callback, so its size and order must match what the
     * RecyclerView was last told.
     */
    private ArrayList<Setting> mDataset;
    /**
     * Used to read and write Setting state, show toasts, load fonts and start activities; the type
     * 1 path casts it to Activity, so it must be an Activity for dialogs to open.
     */
    private Context context;


    // Provide a suitable constructor (depends on the kind of dataset)
    public NotifAdapter(ArrayList<Setting> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;

    }


    /**
     * settings and bellIcon are the tapped row's own views, changed in place so the row shows the
     * new state without waiting for a rebind.
     */
    private void onClickWork(View v,final Setting setting,final ImageButton settings,final ImageView bellIcon){
        // type 0 toggles the setting, type 1 shows its dialog, type 2 opens its activity
        if(setting.getType() ==0){
            // The current state comes from setting.isActive(context) and the opposite is written
            // back, so each tap flips it once.
            if(setting.isActive(context) ){
                setting.updateActive(false,context);
                settings.setImageResource(R.drawable.icon_b_uncheck2);
                bellIcon.setImageResource(R.drawable.icon_b_bell);
                Toast.makeText(context,setting.getToastDesactive(), Toast.LENGTH_SHORT).show();

                // Turning setting 1 off forces day mode at once.
                if(setting.getId() ==  1){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                // Turning setting 11 off falls back to setting 1: if checkSetting(1, ...) is true
                // the default becomes MODE_NIGHT_YES, else MODE_NIGHT_NO. For example, 11 off with
                // 1 on gives night mode.
                if(setting.getId() == 11) {
                    if(Setting.checkSetting(1, context, false)){
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                    }
                    else{
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                    }
                }

            }
            else
            {
                // Mirror of the branch above: the flag is stored as active and the checked and
                // second bell images are shown.
                setting.updateActive(true,context);
                settings.setImageResource(R.drawable.icon_b_check2);
                bellIcon.setImageResource(R.drawable.icon_b_bell2);
                Toast.makeText(context,setting.getToastActive(), Toast.LENGTH_SHORT).show();

                if(setting.getId() ==  1){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                }

                // Turning setting 11 on selects MODE_NIGHT_AUTO; an id is either 1 or 11, so at
                // most one of these two mode changes runs.
                if(setting.getId() == 11) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);

                }
            }
            // Runs after either toggle branch, but only for type 0 settings; dialogs and
            // activities do not trigger it.
            DAO.updateUserServerPreferences(context);
        }
        else if(setting.getType() == 1){
            try {
                // Any exception from the Activity cast or from show() ends in the already_option
                // toast instead of a crash.
                setting.getClassIntent().show(((Activity) context).getFragmentManager(), "");
            }
            catch(Exception e){
                Toast.makeText(context, context.getString(R.string.already_option), Toast.LENGTH_SHORT).show();
            }

        }
        else if(setting.getType() == 2){

            try {
                // Closes any dialog the setting holds before leaving; a failure here is ignored so
                // the activity still starts.
                setting.getClassIntent().dismiss();
            }
            catch(Exception e){
            }
            // getClassGo() supplies the activity class to open for this setting.
            Intent myIntent = new Intent(context, setting.getClassGo());
            context.startActivity(myIntent);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here arrives in onCreateViewHolder as viewType, so the two methods
        // must agree on -1 meaning separator.
        final Setting setting = mDataset.get(position);
        // id -1 marks a separator line
        if(setting.getId()== -1)
            return -1;

        return setting.getType();
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        try {

                // The whole bind is inside one try; an exception leaves the row showing what it
                // held before.
                final Setting setting = mDataset.get(position);
                if (holder != null) {


                    if (setting.getId() == -1) {
                        // This cast holds because the same id check in getItemViewType made
                        // onCreateViewHolder build a lineViewHolder for this row.
                        lineViewHolder theHolder = (lineViewHolder) holder;


                        theHolder.title_setting.setText(setting.getTitle());
                        theHolder.icon_setting.setImageResource(setting.getIcon());
                        }
                    else{
                        final myViewHolder theHolder = (myViewHolder) holder;
                        final View cview = theHolder.cview;
                        final TextView settings_title = theHolder.setting_title;
                        final TextView settings_description = theHolder.setting_description;
                    final ImageButton settings = theHolder.setting_btn;
                    final ImageView bellIcon = theHolder.setting_icon;
                    // Both text views get the font from Tools.getFont on every bind.
                    settings_title.setTypeface(Tools.getFont(context));

                    settings_description.setTypeface(Tools.getFont(context));

                        settings_title.setText(setting.getTitle());




                    settings_description.setText(setting.getDescription());

                    // The same images as the toggle in onClickWork, set for both states so a
                    // recycled row keeps no other row's image.
                    if (!setting.isActive(context)  )
                            settings.setImageResource(R.drawable.icon_b_uncheck2);
                    else
                            settings.setImageResource(R.drawable.icon_b_check2);

                    // An icon of 0 means none, so the icon view keeps its current image.
                    if (setting.getIcon() != 0)
                        bellIcon.setImageResource(setting.getIcon());

                    // Types 1 and 2 open something rather than toggle, so the check image set
                    // above is replaced by a right arrow.
                    if(setting.getType()==1 || setting.getType()==2)
                            settings.setImageResource(R.drawable.icon_right);

                    // The button and the row area share one handler with this row's Setting
                    // captured; a later bind replaces both listeners.
                    settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            onClickWork(v, setting, settings, bellIcon);


                        }


                    });
                    cview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickWork(v, setting, settings, bellIcon);
                        }
                    });

                }
            }
        }catch(Exception e){}

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType -1 gets the separator layout; every other value uses the setting row layout.
        if (viewType ==  -1) {
            View v = inflater.inflate(R.layout.row_setting_line, parent, false);

            viewHolder = new lineViewHolder(v);
            return viewHolder;
        }

            View v = inflater.inflate(R.layout.row_notifmanage, parent, false);
            viewHolder = new myViewHolder(v);


        return  viewHolder;
    }



    /**
     * Holds the setting row's views; cview is the setting_desc view, used as the tap area for the
     * whole row.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView setting_title;
        public TextView setting_description;
        public ImageButton setting_btn;
        public ImageView setting_icon;

        public myViewHolder(View view) {
            super(view);

            this.cview = view.findViewById(R.id.setting_desc);
            this.setting_btn = (ImageButton) view.findViewById(R.id.setting_btn);
            this.setting_icon = (ImageView) view.findViewById(R.id.setting_icon);
            this.setting_title = (TextView)view.findViewById(R.id.setting_title);
            this.setting_description = (TextView)view.findViewById(R.id.setting_description);
        }


    }

    /**
     * Holds the separator row's title and icon, filled from the Setting's title and icon resource.
     */
    public static class lineViewHolder extends RecyclerView.ViewHolder {
        public TextView title_setting;
        public ImageButton icon_setting;

        public lineViewHolder(View view) {
            super(view);

            this.title_setting = (TextView) view.findViewById(R.id.title_setting);
            this.icon_setting = (ImageButton) view.findViewById(R.id.icon);
        }
    }
}

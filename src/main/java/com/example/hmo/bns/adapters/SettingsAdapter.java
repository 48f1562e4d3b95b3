/*
 * Shows a settings list in a RecyclerView, where a Setting with id -1 is drawn as a category
 * heading and every other Setting as a row with title, description, icon, action button and
 * switch. Binding reads each setting's stored state through isActive, and a tap on either the row
 * or its switch goes to onClickWork, which acts by the setting's type. Type 0 flips the stored
 * flag and redraws the row, type 1 shows the object from getClassIntent through the fragment
 * manager, and type 2 starts the activity from getClassGo. Some ids also change the app-wide night
 * mode or push preferences to the server. The context must be an Activity, because type 1 and type
 * 2 clicks cast it to one.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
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

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Rows in display order; the adapter reads them by position and never changes the list.
     */
    private ArrayList<Setting> mDataset ;

    public SettingsAdapter(ArrayList<Setting> myDataset, Context context) {
        this.mDataset = myDataset;
        this.context = context ;
    }

    // Handle a click on a setting according to its type
    private void onClickWork(View v ,final Setting setting, final ImageButton settingButton , SwitchCompat switchCompat ){

        // Type 0 toggles, and the stored value read by isActive picks the direction. The switch
        // and button are then set from that value, so the UI ends up matching what was saved
        // whether the switch itself or the row was tapped.
        if(setting.getType() == 0 ){ // Case of switch
            if(setting.isActive(context)){ // Handling of the desactive case
                setting.updateActive(false ,context);
                settingButton.setVisibility(View.GONE) ;
                switchCompat.setChecked(false);
                Toast.makeText(context , setting.getToastDesactive() , Toast.LENGTH_SHORT).show() ;

                // Switching id 1 off forces day mode.
                if(setting.getId() == 1 ){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                // Switching id 11 off does not pick a fixed mode. It falls back to night or day
                // according to setting 1, so with setting 1 on, the app stays dark.
                if(setting.getId() == 11){
                    if(Setting.checkSetting(1 ,context ,false)){ // Night mode  is allive
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    }else{
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                }

            }else{ // Handling of the active case
                setting.updateActive(true ,context);
                settingButton.setVisibility(View.VISIBLE) ;
                switchCompat.setChecked(true);
                Toast.makeText(context , setting.getToastActive() , Toast.LENGTH_SHORT).show() ;

                if(setting.getId() == 1 ){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }

                // Switching id 11 on hands the choice to MODE_NIGHT_AUTO, which replaces whatever
                // mode id 1 had set.
                if(setting.getId() == 11){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                }
            }

            // This runs after either branch, so id 6 is sent through
            // DAO.updateUserServerPreferences whether it was turned on or off.
            if(setting.getId() == 6 ){
                DAO.updateUserServerPreferences(context);
            }
        }else{

            if(setting.getType()== 1){
                // Any exception from show becomes the already_option toast instead of escaping the
                // click handler.
                try{
                    setting.getClassIntent().show(((Activity) context).getFragmentManager(), "");
                }catch(Exception e ){
                    Toast.makeText(context, context.getString(R.string.already_option), Toast.LENGTH_SHORT).show(); // Show Already
                }

            }else if(setting.getType()== 2){

                if(setting.getId() == 22){
                    // The dismiss is tried first and any failure is ignored, so the navigation
                    // below runs whether or not that object was showing.
                    try {
                        setting.getClassIntent().dismiss();
                    }catch(Exception e ){
                    }
                    Intent myIntent = new Intent(context, setting.getClassGo());
                    // Only id 22 passes the sourceActivity extra to the activity it opens.
                    myIntent.putExtra("sourceActivity", "Setting" );
                    context.startActivity(myIntent);
                }else{
                    try {
                        setting.getClassIntent().dismiss();
                    }catch(Exception e ){
                    }
                    Intent myIntent = new Intent(context, setting.getClassGo());
                    context.startActivity(myIntent);
                }

                ((Activity) this.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Category rows report -1. Other rows report their own type, which onClickWork treats as
        // 0, 1 or 2.
        Setting settings = mDataset.get(position);
        if(settings.getId() == -1 ){ // Category name
            return -1 ;
        }else{
            return settings.getType();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any exception while binding, such as a holder of the wrong class, is swallowed, and the
        // rest of that row's binding is skipped.
        try{
            final Setting setting =  mDataset.get(position);
            if(holder != null){
                if(setting.getId() == -1 ){ // Category

                    lineViewHolder modeslineviewholder =  ((lineViewHolder) holder);
                    final TextView title_setting =   modeslineviewholder.title_setting;
                    final ImageButton icon_setting =   modeslineviewholder.icon_setting;

                    title_setting.setText(setting.getTitle());
                    icon_setting.setImageResource(setting.getIcon());

                }else{
                    myViewHolder osViewViewHolder =  ((myViewHolder) holder);
                    final View cview =   osViewViewHolder.cview;
                    final TextView setting_title =   osViewViewHolder.setting_title;
                    final TextView setting_description =   osViewViewHolder.setting_description;
                    final SwitchCompat switchCompat =   osViewViewHolder.switchCompat;
                    final ImageButton settingButton =   osViewViewHolder.setting_btn;
                    final ImageView setting_icon =  osViewViewHolder.setting_icon;

                    setting_title.setText(setting.getTitle());
                    setting_description.setText(setting.getDescription() ) ;
                    // The background is always set, but the image below is set only when getIcon
                    // is not 0.
                    setting_icon.setBackgroundResource(setting.getBackground());

                    // If the setting is not active we uncheck the switch and hide the button, otherwise we check the switch and show the button
                    if(!setting.isActive(context)){

                        switchCompat.setChecked(false);
                        settingButton.setVisibility(View.GONE) ;
                    }else{
                        switchCompat.setChecked(true);
                        settingButton.setVisibility(View.VISIBLE) ;
                    }

                    // Setting the icon given for the user
                    if(setting.getIcon() != 0 ){
                        setting_icon.setImageResource(setting.getIcon());
                    }

                    // If the setting presents the chooser or the intent we put the icon of go
                    if(setting.getType() == 1 || setting.getType() == 2 ){
                        // the chevron right
                        settingButton.setImageResource(R.drawable.icon_go);
                        // We hide the swicth because no interract with this option
                        switchCompat.setVisibility(View.GONE);
                    }

                    // Click on the switch
                    switchCompat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both listeners pass the same setting and views, so tapping the
                            // switch or the row text leads to the same handling.
                            onClickWork(v ,setting ,settingButton ,switchCompat);
                        }
                    });

                    // Click on the text or background of the setting
                    cview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickWork(v ,setting ,settingButton ,switchCompat);
                        }});
                }
            }

        }catch(Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater viewInflate = LayoutInflater.from(parent.getContext());
        // Only -1 gets the heading layout. Every other type uses row_settings and differs only in
        // what onBindViewHolder shows or hides.
        if (viewType == -1) { // category line view

            v = viewInflate.inflate(R.layout.row_setting_line, parent, false);
            return new lineViewHolder(v);
        }else {
            v = viewInflate.inflate(R.layout.row_settings, parent, false);
            return new myViewHolder(v);
        }
    }


    /**
     * Views for a normal setting row; cview is the clickable area, found under setting_desc.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;

        public TextView setting_title;
        public ImageView setting_icon;

        public TextView setting_description;
        public ImageButton setting_btn;

        public SwitchCompat switchCompat ;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.setting_desc);

            setting_btn =  (ImageButton) v.findViewById(R.id.setting_btn) ;

            setting_icon =  (ImageView) v.findViewById(R.id.setting_icon) ;

            setting_title =   (TextView) v.findViewById(R.id.setting_title) ;
            setting_description =  (TextView) v.findViewById(R.id.setting_description) ;
            switchCompat =  (SwitchCompat) v.findViewById(R.id.setting_switch) ;
        }
    }

    /**
     * Views for a category heading: its title and an image button that shows the category icon.
     */
    public static class lineViewHolder extends RecyclerView.ViewHolder {
        public TextView title_setting;
        public ImageButton icon_setting;

        public lineViewHolder(View v) {
            super(v);
            title_setting =   (TextView) v.findViewById(R.id.title_setting) ;
            icon_setting =   (ImageButton) v.findViewById(R.id.icon) ;
        }
    }
}

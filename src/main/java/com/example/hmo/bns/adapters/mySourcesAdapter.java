/*
 * Shows a mixed list of news sources in three row kinds, chosen by Source.getType(). Type 0 is a
 * title line, type 1 is an icon tile that opens CustomNewsActivity for the source, and any other
 * type is a full row with name, URL, icon and follow/unfollow buttons. getItemViewType returns
 * that same type, so onCreateViewHolder inflates the matching layout and onBindViewHolder casts to
 * the matching holder. Following is stored as "not banned": unfollowing bans the source through
 * Source.banne, and following lifts the ban.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Source;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class mySourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Source> mDataset = new ArrayList<Source>();
    private Context context;
    /**
     * Shared scratch value, overwritten on each bind of a full row and read only within that bind.
     */
    private boolean followed = true;



    public mySourcesAdapter(ArrayList<Source> d, Context c) {
        this.mDataset = d;
        this.context = c;
    }
    /**
     * Followed state: the unfollow button shows and the follow button is hidden. unfollowUI is the
     * exact inverse.
     */
    private void followUI(ImageButton f,ImageButton unfoll){

        unfoll.setVisibility(View.VISIBLE);
        f.setVisibility(View.GONE);


    }
    private void unfollowUI(ImageButton f,ImageButton unfoll){

        unfoll.setVisibility(View.GONE);
        f.setVisibility(View.VISIBLE);

    }


    @Override
    public int getItemCount() {
        return this.mDataset.size();
    }
    @Override
    public  int getItemViewType(int pos){
        // The view type is the source's own type, so every value other than 0 and 1 maps to the
        // full row. For example, type 2 inflates row_my_news_source.
        return  mDataset.get(pos).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a wrong cast or a bad position, is swallowed and
        // the row is left as it is.
        try {

        final Source source = mDataset.get(position);

        if(holder!=null){
            // These checks mirror onCreateViewHolder, so each cast meets the holder class created
            // for that type.
            if(source.getType()==0){
                final lineViewHolder vueHolder = (lineViewHolder)holder;

                vueHolder.title.setText(source.getName());
                // A title line has nothing else to bind.
                return;

            }else if(source.getType()==1){
                final onesourceViewHolder vueHolder = (onesourceViewHolder) holder;
                final ImageView icon = vueHolder.sourceicon;

                try {
                    Picasso.with(context).load(source.getIcon()).into(icon);

                }catch (Exception aaa){
                    // The icon is cleared so a recycled tile does not keep the previous source's
                    // icon.
                    icon.setImageDrawable(null);
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(context, CustomNewsActivity.class);
                        // Passing the source as an extra requires Source to be Serializable or
                        // Parcelable.
                        i.putExtra("source",source);
                        context.startActivity(i);

                    }
                });



            }
            else {
                final myViewHolder vueHolder = (myViewHolder) holder;
                final TextView souceName = vueHolder.newsSourceName;
                final TextView sourceUrl = vueHolder.newsSourceUrl;
                final ImageView sourceIcon = vueHolder.newsSourceicon;
                final ImageButton f = vueHolder.followBtn;
                final ImageButton unfoll = vueHolder.unfollowBtn;
                // si il me l'a pas banni je le suis déjà

                souceName.setText(source.getName());
                sourceUrl.setText(source.getUrl());
                // As for type 1, a failed icon load leaves the icon empty and the row is still
                // bound.
                try {
                    Picasso.with(context).load(source.getIcon()).into(sourceIcon);
                }catch (Exception aaa){
                    sourceIcon.setImageDrawable(null);
                }
                // Followed means not banned. A banned source shows the follow button and hides the
                // unfollow button, and any other source shows the reverse.
                followed = !source.isBanned(this.context);
                if (!followed) {
                    unfollowUI(f, unfoll);
                } else {
                    followUI(f, unfoll);
                }

                // The buttons are flipped at once, without a rebind. The next bind reads isBanned
                // again, so what shows then depends on banne/unbanne having stored the change.
                f.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        followUI(f,unfoll);
                        // le mec veux ses news il faut lever le bannissement
                        source.unbanne(context);
                    }
                });

                unfoll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        unfollowUI(f,unfoll);
                        // pour ne plus avoir ses news on bannit la source
                        source.banne(context);

                    }
                });


            }
        }




        }catch (Exception a){}


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final LayoutInflater li = LayoutInflater.from(parent.getContext());
        // Types 0 and 1 get their own layouts, and every other type falls through to the full
        // source row.
        if(viewType==0) {

            final View view = li.inflate(R.layout.row_my_source_line, parent, false);
            lineViewHolder vueHolder = new lineViewHolder(view);
            return vueHolder;

        }else if(viewType ==1){
            final View view = li.inflate(R.layout.row_one_source, parent, false);
            onesourceViewHolder actualiteViewHolder = new onesourceViewHolder(view);
            return actualiteViewHolder;
        }
        final View view = li.inflate(R.layout.row_my_news_source, parent, false);
        myViewHolder vueHolder = new myViewHolder(view);
        return  vueHolder;


    }
    // used to render  one source
    public static class onesourceViewHolder extends RecyclerView.ViewHolder{
        /**
         * Icon view of a type 1 tile, the only view this holder needs.
         */
        public ImageView sourceicon;

        public onesourceViewHolder(View v){
                super(v);
                sourceicon = (ImageView) v.findViewById(R.id.sourceicon);


        }

    }
    /**
     * Holder for full source rows, with every view the follow/unfollow binding touches.
     */
    public static class myViewHolder extends  RecyclerView.ViewHolder{
        public TextView  newsSourceName , newsSourceUrl;
        public ImageView newsSourceicon;
        public ImageButton followBtn;
        public ImageButton unfollowBtn;

        public myViewHolder(View v) {

            super(v);
            newsSourceName = (TextView)v.findViewById(R.id.newsSourceName);
            newsSourceUrl = (TextView)v.findViewById(R.id.newsSourceUrl);
            newsSourceicon = (ImageView) v.findViewById(R.id.newsSourceicon);
            followBtn = (ImageButton) v.findViewById(R.id.followBtn);
            unfollowBtn  = (ImageButton) v.findViewById(R.id.unfollowBtn);

        }
    }

    /**
     * Holder for type 0 rows, which show only the source name as a title.
     */
    public static class lineViewHolder extends RecyclerView.ViewHolder{
        public TextView title;

        public lineViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.title);

        }
    }
}

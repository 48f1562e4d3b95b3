/*
 * Lists actions for one news item in a dialog: id 1 bans the item's source and id 2 unfollows its
 * topic. Rows of type 1 and 2 get the source name or the topic title appended in brackets. After
 * either action the item is dropped from newsList and its adapter is redrawn, and every tap closes
 * the dialog. The title suffix is chosen by the option's type, while the action is chosen by its
 * id.
 */
package com.example.hmo.bns.adapters;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.OptionDialog;

import java.util.ArrayList;

public class OptionDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<OptionDialog> mDataset;
    private Context context;
    private DialogFragment dialogFragment;
    private News news;
    /**
     * Adapter over newsList, redrawn after the item is removed.
     */
    private NewsAdapter adaper;
    private ArrayList<News> newsList;

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public ImageButton iconOption;
        public TextView titleOption;
        public TextView descriptionOption;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.bannsource);
            iconOption = (ImageButton)v.findViewById(R.id.iconOpion);
            titleOption = (TextView)v.findViewById(R.id.titleOption);
            descriptionOption = (TextView)v.findViewById(R.id.descriptionOption);
        }
    }

    public OptionDialogAdapter(ArrayList<OptionDialog> myDataset, Context context, DialogFragment dialogFragment,
                               News news, NewsAdapter adaper, ArrayList<News> newsList) {
        mDataset = myDataset;
        this.context = context;
        this.news = news;
        this.dialogFragment = dialogFragment;
        this.adaper =  adaper;
        this.newsList = newsList;
    }

    /**
     * If removal or redraw throws, such as a NullPointerException when no list or adapter was
     * passed, it falls back to pressing back on the dialog's activity.
     */
    private void removeNewsFromList(){
        try{
            newsList.remove(news);
            adaper.notifyDataSetChanged();
        }catch (Exception ex){
            try{
                dialogFragment.getActivity().onBackPressed();
            }catch (Exception aex){}
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the option, but onCreateViewHolder inflates one layout for
        // every type.
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            final OptionDialog option = mDataset.get(position);
            if (viewHolder != null) {
                // Stays empty unless the type is 1 or 2 and the name can be read; lookup errors
                // are swallowed.
                String suffix = "";
                try{
                    switch (option.getType()){
                        case 1:
                            // Compares against the literal text "null", not a null reference.
                            // Example: title T with source name N gives "T (N)".
                            if(!news.getSource().getName().equals("null"))
                                suffix = " (" + news.getSource().getName() + ")";
                            break;

                        case 2:
                            if(!news.getTopic().getTitle().equals("null"))
                                suffix = " (" + news.getTopic().getTitle() + ")";
                            break;
                    }
                }catch (Exception ex){}
                myViewHolder holder = (myViewHolder) viewHolder;
                View cview = holder.cview;
                ImageButton iconOption = holder.iconOption;
                TextView titleOption = holder.titleOption;
                TextView descriptionOption = holder.descriptionOption;
                iconOption.setImageResource(option.getIcon());

                titleOption.setText(option.getTitle() + suffix);
                descriptionOption.setText(option.getDescription());



                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (option.getId()){
                            case 1:
                                try{
                                    // Errors from banne are caught on their own, so the item is
                                    // still removed from the list.
                                    news.getSource().banne(context);
                                }catch (Exception ex){}
                                removeNewsFromList();
                                break;


                            case 2:
                                try{
                                    // unfollow gets the dialog's activity, not the stored context.
                                    news.getTopic().unfollow(dialogFragment.getActivity());
                                }catch (Exception ex){}
                                removeNewsFromList();
                                break;
                        }
                        // Runs for every id, including ids with no case.
                        dialogFragment.dismiss();
                    }
                });
            }
        }catch (Exception ex){
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_optiondialog, parent, false);
        myViewHolder vh = new myViewHolder(v);
        return vh;

    }


}

/*
 * Shows one news item given through init: its title, image, age, and reaction, comment and share
 * counters, plus a button that opens an alertContent dialog for it. Below these it shows a list of
 * related news. onCreateView reads the news field to fill the views, so init has to be called
 * before the view is created, or the default new News() is shown. The related list comes from
 * loadingReleatedVideoTask, which fetches it off the UI thread, adds an ad when Tools.showAds
 * allows and replaces myDataset, the list behind rmAdapter.
 */
package com.example.hmo.bns.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.pops.alertContent;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoFragment extends Fragment {

    public News news=new News();
    private TextView titleNews;
    private ImageView imagenews;

    private ArrayList<Comment> comments=new ArrayList<>();
    public LinearLayout blocklike,blockcomment,blockshare;
    public TextView countlikebordred,countcommentbordred,countsharebordred;
    public ImageButton likebordred,commentbordred,sharebordred;
    private EditText addCommentTxt;
    private TextView timeago;
    private ImageButton alert;

    private NewsAdapter rmAdapter;
    public ArrayList<News> myDataset=new ArrayList<>();
    private RecyclerView rmRecyclerView;
    private StaggeredGridLayoutManager rmLayoutManager;

    public  void init(News n){
        news=n;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_news_video, container, false);

        titleNews=(TextView) view.findViewById(R.id.title_news);
        imagenews=(ImageView)view.findViewById(R.id.imageNews);

        countlikebordred=(TextView)view.findViewById(R.id.countlikebordred);
        countcommentbordred=(TextView)view.findViewById(R.id.countcommentbordred);
        countsharebordred=(TextView)view.findViewById(R.id.countsharebordred);

        blocklike=(LinearLayout)view.findViewById(R.id.blocklike);
        blockcomment=(LinearLayout)view.findViewById(R.id.blockcomment);
        blockshare=(LinearLayout)view.findViewById(R.id.blockshare);

        addCommentTxt=(EditText) view.findViewById(R.id.addCommentTxt);
        timeago=(TextView)view.findViewById(R.id.timeAgo);
        alert=(ImageButton)view.findViewById(R.id.alert);

        // Each counter block is hidden when its count is 0, so only non-zero counters show.
        if (news.totalReactions()==0) blocklike.setVisibility(View.GONE);
        else blocklike.setVisibility(View.VISIBLE);

        if (news.getTtcomments()==0) blockcomment.setVisibility(View.GONE);
        else blockcomment.setVisibility(View.VISIBLE);

        if (news.getTtpartages()==0) blockshare.setVisibility(View.GONE);
        else blockshare.setVisibility(View.VISIBLE);

        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertContent content = new alertContent();
                content.news = news;
                // The dialog gets the same News object and is shown through the activity's
                // FragmentManager.
                content.show(getActivity().getFragmentManager(),"");

            }
        });

        // The counts are turned into Strings first, because TextView.setText with an int looks up
        // a string resource by that id.
        countlikebordred.setText(""+news.totalReactions());
        countcommentbordred.setText(""+news.getTtcomments());
        countsharebordred.setText(""+news.getTtpartages());

        titleNews.setText(news.getTitle());

        try
        {

            // Resized to 250 pixels high, with width 0 so Picasso keeps the aspect ratio. The
            // image view is made visible only once loading succeeds; a load error leaves it as it
            // was.
            Picasso.with(FacebookSdk.getApplicationContext()).load(news.getImage()).resize(0,250).into(imagenews, new Callback() {
                @Override
                public void onSuccess() {

                    imagenews.setVisibility(View.VISIBLE);

                }

                @Override
                public void onError() {


                }
            });

        }catch (Exception ex){

        }

        try
        {

            // getTemps is parsed as a long. If it is not numeric, the exception is swallowed and
            // timeAgo keeps its layout text.
            timeago.setText(TimeUtils.ago(Long.parseLong(news.getTemps()),getActivity(),false) );

        }catch (Exception ex){

        }

        rmRecyclerView = (RecyclerView) view.findViewById(R.id.relatedNewsList);

        rmLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        rmRecyclerView.setLayoutManager(rmLayoutManager);
        rmAdapter=new NewsAdapter(myDataset,getActivity(),0,0);
        rmRecyclerView.setAdapter(rmAdapter);

        new loadingReleatedVideoTask().execute();

        return view;

    }
    private class loadingReleatedVideoTask extends AsyncTask<String,Void,String> {

        // The related news as they will be shown; onPostExecute puts them in myDataset on the UI
        // thread.
        ArrayList<News> page = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            try {
                // On a fetch failure page stays empty; if the loop below throws, page keeps
                // whatever it held at that point.
                page.addAll(DAO.getNewsRelated(news,getActivity(),false,false));

                // Inserts an ad at position 1; the other items get view type 88
                for (int i=0 ; i<page.size() ; i++)
                {
                    // page.size() is read on every pass, so an inserted ad lengthens the loop.
                    // With A, B, C and ads on, index 1 becomes the ad, giving A, ad, B, C, and A,
                    // B and C all get type 88. With ads off, B stays at index 1 and keeps its own
                    // view type.
                    if(i == 1)
                    {
                        if (Tools.showAds(getActivity())) {
                            page.add(1,News.getAdsreleatedVideo());
                        }
                    }else
                    {
                        page.get(i).setViewType(88);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread, where myDataset can be changed and the adapter notified.
            showRelatedVideos(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        private void showRelatedVideos(String n){
            // The fetched list replaces the old contents, so an empty page leaves the related list
            // empty.
            myDataset.clear();
            myDataset.addAll(page);
            // Clearing the recycled views before notifying makes every row bind a fresh view,
            // since the ad row and the type-88 rows can differ in view type.
            rmRecyclerView.getRecycledViewPool().clear();
            rmAdapter.notifyDataSetChanged();
            rmRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(rmLayoutManager,7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                }
            });
        }

    }


}

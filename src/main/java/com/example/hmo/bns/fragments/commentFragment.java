/*
 * Shows the comments of one news item in a single-column list and switches between a "comment you
 * too" zone and a "be the first to comment" zone depending on whether any comments exist. The host
 * calls init to hand over the news item and the text field the adapter writes into. onCreateView
 * then wires the list to the comments list and starts a background fetch. The fetch replaces that
 * list on the UI thread and settles which zone shows, while updateListView appends comments posted
 * afterwards.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

public class commentFragment extends Fragment{

    /**
     * Replaced by init; until then it is an empty News, and the view and the fetch read its
     * comments and id.
     */
    public News news = new News();
    private StaggeredGridLayoutManager cmLayoutManager;
    public CommentAdapter cmAdapter;
    private RecyclerView cmRecyclerView;
    /**
     * The one list the adapter is built over, so the fetch and updateListView change it in place
     * and then notify the adapter rather than replacing it.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private View CommentYouTooZone,beTheFirstToCommentZone,pointer;
    private TextView CommentYouTooBtn,beTheFirstToCommentBtn;
    private ProgressBar loading;
    private EditText addCommentTxt;


    public commentFragment() {}


    /**
     * Passes the click to the host, so the fragment must sit in a ReadNewsActivity or the cast
     * throws ClassCastException.
     */
    public void commenterBtn(View v){
        ((ReadNewsActivity) getActivity()).commenterBtn(null);
    }


    /**
     * Must run before onCreateView, because the adapter receives addCommentTxt when it is built
     * there and the fetch reads news's id.
     */
    public void init(News news, EditText addCommentTxt){

        this.news = news;
        this.addCommentTxt = addCommentTxt;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_video_comment, container, false);



        CommentYouTooZone = view.findViewById(R.id.CommentYouTooZone);
        CommentYouTooBtn = (TextView) view.findViewById(R.id.CommentYouTooBtn);

        beTheFirstToCommentZone = view.findViewById(R.id.beTheFirstToCommentZone);
        beTheFirstToCommentBtn = (TextView) view.findViewById(R.id.beTheFirstToCommentBtn);

        pointer = view.findViewById(R.id.pointer);

        loading = (ProgressBar) view.findViewById(R.id.loading);
        cmRecyclerView = (RecyclerView) view.findViewById(R.id.commentsList);


        cmLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(cmLayoutManager);

        cmAdapter = new CommentAdapter(comments, getActivity(),addCommentTxt,true,null,null,null);
        cmRecyclerView.setAdapter(cmAdapter);

        // This is an early guess from the comments the news item already carries, and the fetch's
        // result overrides it when it finishes. Only the non-empty case is set here, so with no
        // comments the layout's own visibility stands.
        if(news.getComments().size()>0){
            CommentYouTooZone.setVisibility(View.VISIBLE);
            beTheFirstToCommentZone.setVisibility(View.GONE);
        }

        // Started last, because execute runs onPreExecute at once, and every view onPreExecute and
        // onPostExecute touch must already be found.
        new loadingCommentsTask().execute();

        return view;
    }


    /**
     * Adds one comment at the end and redraws the list. The zones are left as they are, so a first
     * comment posted here does not hide the "be the first" zone.
     */
    public void updateListView(Comment cm){
        comments.add(cm);
        cmAdapter.notifyDataSetChanged();
    }


    /**
     * Fills the list the adapter already holds, in onPostExecute, where the adapter is notified.
     */
    private class loadingCommentsTask extends AsyncTask<String,String,String>{

        // The fetched comments; onPostExecute puts them in place of comments on the UI thread.
        ArrayList<Comment> page = new ArrayList<>();

        @Override
        protected String doInBackground(String... parm) {
            try {
                // Runs off the UI thread, so it fills only page; an exception is printed and
                // leaves page empty.
                page.addAll(DAO.getNewsComments(news.getId(),getActivity(),false,false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);

            // The list is replaced by what the fetch brought, so a failed fetch leaves it empty
            // and the "be the first" zone shows.
            comments.clear();
            comments.addAll(page);
            // Cached row views are dropped so every row is rebound from the new list.
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();


            if(comments.size()==0){
                beTheFirstToCommentZone.setVisibility(View.VISIBLE);
                CommentYouTooZone.setVisibility(View.GONE);
            }
            if(comments.size()>0){
                CommentYouTooZone.setVisibility(View.VISIBLE);
                beTheFirstToCommentZone.setVisibility(View.GONE);
            }


            cmRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(cmLayoutManager,7) {
                @Override
                public void onLoadMore(int current_page,int totalItemsCount) {
                }
            });


            loading.setVisibility(View.GONE);
        }
    }

}

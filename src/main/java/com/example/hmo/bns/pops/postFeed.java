/*
 * Builds a full-screen composer where the current user writes a text post for the news feed. The
 * publish control starts an AsyncTask. On a background thread it wraps the text in a NewsFeed of
 * type 4 and hands it to DAO.addNewNewsFeedContent, keeping the reply in addnewsfeed. On the UI
 * thread the task turns that reply into a popup code, and displaypop shows pop_msg_after_newsfeed
 * with it. Callers set mAdapter and defaultText on the instance before it is shown. The host
 * activity must be a NewsFeedActivity, because the publish handler casts it.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.NewsFeedActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.AddComment;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.User;

public class postFeed extends DialogFragment {
	
	/**
	 * Set by the caller; the publish click calls notifyDataSetChanged on it, and displaypop passes
	 * it to the follow-up popup.
	 */
	public NewsFeedAdapter mAdapter;
	/**
	 * Created on the first getInstance call and returned by every later call, so it is shared by
	 * all callers.
	 */
	private static DialogFragment dialogFragment;
	
	/**
	 * Assigned in onCreateDialog and handed to the follow-up popup as cmFragment; it stays null
	 * until the dialog is first built.
	 */
	public postFeed thisfrag;
	
	private EditText edittextpost;
	
	private com.example.hmo.bns.models.User me;
	
	private ImageView userPhoto;
	private TextView username;
	private LinearLayout blockpublish;
    private LinearLayout blockback;
    private ImageButton icback;
    private TextView txtback;
    /**
     * Copied into the edit box only when onCreateDialog runs, so it must be set before the dialog
     * is shown.
     */
    public String defaultText = "";

	/**
	 * Written on two threads: onPreExecute replaces it, and doInBackground replaces it with the
	 * DAO reply. onPostExecute and displaypop read it on the UI thread.
	 */
	private com.example.hmo.bns.models.AddComment addnewsfeed = new com.example.hmo.bns.models.AddComment();

	
	/**
	 * type comes from onPostExecute: 0 banned, 3 spam, 1 stored, 2 not stored. Duration and
	 * message are read from this post's reply kept in addnewsfeed. If showing the popup throws, no
	 * popup appears.
	 */
	private void displaypop(int type){
		try {
			pop_msg_after_newsfeed cm = new pop_msg_after_newsfeed();
			cm.type = type;
			cm.duration = addnewsfeed.getDuration();
			cm.cmFragment = thisfrag;
			cm.message = addnewsfeed.getMessage();
			cm.newsfeedAdapter = mAdapter;
			cm.show(getFragmentManager(), "");
			
		}catch (Exception e){

		}
	}
	
	/**
	 * Lazily creates the single instance, so fields set on it, such as defaultText and mAdapter,
	 * carry over to every later show.
	 */
	public static DialogFragment getInstance() {

		 if(dialogFragment == null) {
			 
		        dialogFragment = new postFeed();

		    }

		    return dialogFragment;

		}


	/**
	 * Starts the same upload as the publish button, but skips the empty-text check and the adapter
	 * and activity refresh.
	 */
	public void addNewsfeed(){
		new addNewsFeed().execute();
	}
	
	/**
	 * The String parameters are never read and the result is always null; the outcome travels only
	 * through the addnewsfeed field.
	 */
	private class addNewsFeed extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh reply for each post, so a failed post never shows an earlier post's reply.
            addnewsfeed = new com.example.hmo.bns.models.AddComment();
        }

        @Override
        protected String doInBackground(String... arg0) {
											
			try {
								
				com.example.hmo.bns.models.NewsFeed newsfeed = new com.example.hmo.bns.models.NewsFeed();
				// Reads the edit box from the worker thread, so the text posted is whatever the
				// box holds when doInBackground runs.
				newsfeed.setPostText(edittextpost.getText().toString());
				newsfeed.setTime("0");
				newsfeed.setUser(User.getUser(getActivity(), true));
				newsfeed.setType(4);
				// If this throws, addnewsfeed keeps the fresh AddComment set in onPreExecute, which
				// onPostExecute reads as not stored.
				addnewsfeed = DAO.addNewNewsFeedContent(newsfeed, getActivity());
				 
			} catch (Exception e) {
			}
						
			return null; 
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
			
			// An id above 0 means the post was stored. Banned is checked before spam, so a reply
			// with both flags shows popup 0. Example: id 12, banned false, spam true gives
			// displaypop(3); id 0 gives 2 whatever the flags are.
			if(addnewsfeed.getIdcomment() > 0){
				if(addnewsfeed.getIsbanneduser()){
					displaypop(0);
				}else if(addnewsfeed.getIsspamuser()){
					displaypop(3);
				}else{
					displaypop(1);
				}
			}else{
				displaypop(2);
			}
        }

    }

	/**
	 * Builds the same NewsFeed from the given fragment's text and user, passes it to
	 * NewsFeed.newNewsFeedContent, then asks the host NewsFeedActivity to reload with it. A host
	 * of another type throws a cast exception, which is ignored.
	 */
	public void newNewsFeedPost(postFeed fragment){
		com.example.hmo.bns.models.NewsFeed newsfeed = new com.example.hmo.bns.models.NewsFeed();
		newsfeed.setPostText(fragment.edittextpost.getText().toString());
		newsfeed.setTime("0");
		newsfeed.setUser(User.getUser(fragment.getActivity(), true));
		newsfeed.setType(4);
		NewsFeed.newNewsFeedContent(newsfeed, getActivity());
		
		try{
			((NewsFeedActivity) fragment.getActivity()).clearandloadUI(newsfeed);
		}catch (Exception e){
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		final Dialog dialog = new Dialog(getActivity());
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Starts from the window's current attributes so that only the animation style changes.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setAttributes(lp);		
		
		
		// Android accepts requestFeature only before setContentView, so this line must stay above
		// it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Changes the host activity's window, not the dialog's, so adjust-resize stays in effect
		// after the dialog closes.
		getActivity().getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.setContentView(R.layout.pop_post_feed);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


		
		blockpublish = (LinearLayout) dialog.findViewById(R.id.blockpublish);
		edittextpost = (EditText) dialog.findViewById(R.id.edittextpost);
		userPhoto = (ImageView) dialog.findViewById(R.id.userPhoto);
		username = (TextView) dialog.findViewById(R.id.username);

		blockback = (LinearLayout) dialog.findViewById(R.id.blockback);
		icback = (ImageButton) dialog.findViewById(R.id.icback);
		txtback = (TextView) dialog.findViewById(R.id.txtback);
		
		thisfrag = this;

		edittextpost.setText(defaultText);

		dialog.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		blockpublish.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){

				// Rejects only a truly empty box; text made only of spaces passes.
				if(edittextpost.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),getActivity().getString(R.string.pleasefillthefeild), Toast.LENGTH_SHORT).show();
				}else{
					// The task runs asynchronously, so the adapter refresh and executetask run
					// before the server has replied. The dialog stays open until the user leaves
					// it.
					new addNewsFeed().execute();
					mAdapter.notifyDataSetChanged();
					((NewsFeedActivity) getActivity()).executetask();
				}
            }
        });

		// All three back controls only dismiss; nothing typed is kept.
		blockback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	dismiss();
            }
        });
		
		txtback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	dismiss();
            }
        });
        
		icback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	dismiss();
            }
        });
		
		// Fills the header with the user's photo and name; a null user or any exception leaves the
		// layout's default views.
		try {
			me = User.getUser(getActivity(), true);
			
			if(me != null){
				me.putPhoto(getActivity(), userPhoto, true);
				username.setText(me.getName());
			}
			
		} catch (Exception e) {
		}

		dialog.show();
		return dialog;
	}
}

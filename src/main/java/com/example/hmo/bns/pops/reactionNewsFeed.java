/*
 * Shows a reaction picker for one news feed item, using codes 1 like, 2 haha, 3 wow, 4 sad and 5
 * angry. On opening it reads the user's earlier reaction for the item from DBS and shows the five
 * counts. A tap reports the new and old codes through DAO.reactNewsFeed. It then adds one to the
 * new count, takes one from the old, refreshes the labels and nadapter, and closes after a jump
 * animation. Callers set news, and usually nadapter, before showing it.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.tools.MyBounceInterpolator;

public class reactionNewsFeed extends DialogFragment {
	
	private static DialogFragment dialogFragment;

    private TextView    like_count,haha_count,wow_count,sad_count,angry_count;
    private LinearLayout like,haha,wow,sad,angry;

    /**
     * Code of the reaction stored before this dialog opened, 0 for none. It is read once in
     * onCreateDialog and not updated after a tap, because the tap closes the dialog.
     */
    private int oldreaction = 0;
	
	private ImageView likenews;

    public NewsFeedAdapter nadapter;
	
	private ImageView close;


	
	public static DialogFragment getInstance() {

		 if(dialogFragment == null) {

		        dialogFragment = new reactionNewsFeed();

		    }

		    return dialogFragment;

		}

	/**
	 * Must be set before the dialog is built; if it is null, the lookup and count reads fail
	 * inside try blocks, giving oldreaction 0 and counts of 0.
	 */
	public com.example.hmo.bns.models.NewsFeed news;

    
    /**
     * Maps a reaction code to its counter getter and writes the number as text. An unknown code or
     * a getter exception shows 0. Example: type 3 with getCwow returning 7 shows "7".
     */
    private void setCountText(TextView textview, com.example.hmo.bns.models.NewsFeed news,int type){
    	
    	
    	int count = 0;
    	
    	switch (type) {
		case 1:
			try {
				count = news.getClikes();
			} catch (Exception e) {
			}
			
			break;
		case 2:
			try {
				count = news.getChaha();
			} catch (Exception e) {
			}
			
			
			break;
		case 3:
			try {
				count = news.getCwow();
			} catch (Exception e) {
			}
			break;
		case 4:
			try {
				count = news.getCsad();
			} catch (Exception e) {
			}

			break;
		case 5:
			try {
				count = news.getCangry();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	textview.setText(String.valueOf(count));
    
    
    
    }

    
    /**
     * Takes one off the counter of the earlier reaction; code 0 or any unknown code leaves every
     * count unchanged. Example: oldreaction 2 with haha at 5 becomes 4.
     */
    private void updateOldReactionNumber(){

	try {
		switch (oldreaction) {
			case 1:
				try {
					news.setClikes(news.getClikes()-1);
				} catch (Exception e) {
				}
				
				break;
			case 2:
				try {
					news.setChaha(news.getChaha()-1);
				} catch (Exception e) {
				}
				
				break;
			case 3:
				try {
					news.setCwow(news.getCwow()-1);
				} catch (Exception e) {
				}
				
				break;
			case 4:
				try {
					news.setCsad(news.getCsad()-1);
				} catch (Exception e) {
				}
				
				break;
			case 5:
				try {
					news.setCangry(news.getCangry()-1);
				} catch (Exception e) {
				}
				
				break;
			default:
				
				break;
		}
	} catch (Exception e) {
	}

    
    
    }
    
    private void setAllCountText(){
    	
    	setCountText(like_count, news ,1);
    	setCountText(haha_count, news ,2);
    	setCountText(wow_count, news ,3);
    	setCountText(sad_count, news ,4);
    	setCountText(angry_count, news ,5);

    }
    
	/**
	 * Plays the jump animation with a bounce interpolator and dismisses the fragment in
	 * onAnimationEnd, so the dialog closes only after the animation finishes.
	 */
	public void animclickemoji(View psv){
		
	    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.jump);

	    // Use custom animation interpolator to achieve the bounce effect


	    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);


	    myAnim.setInterpolator(interpolator);
	    
	    // Animate the button
	    psv.startAnimation(myAnim);

		myAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
				
			}
		});
    
	
	}

	
	
	/**
	 * The same bounce with no listener, used only for the opening effect; it never closes the
	 * dialog.
	 */
	public void didTapButton(View psv) {

	    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bouncelike);


	    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
	    myAnim.setInterpolator(interpolator);

	    psv.startAnimation(myAnim);

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		final Dialog dialog = new Dialog(getActivity());


		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.windowAnimations = R.style.DialogAnimationReaction;
		dialog.getWindow().setAttributes(lp);		

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_reaction_news_feed);
		
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        		WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setBackgroundDrawableResource(android.R.color.transparent); // this code for remove the background window color
		

		try {
			// Looks up the earlier reaction in the local DBS store by item id; any exception
			// leaves oldreaction at 0.
			oldreaction = DBS.getInstance(getActivity()).getNewsFeedOldReaction(news.getId());
		} catch (Exception e) {
		}
        
		like = (LinearLayout) dialog.findViewById(R.id.emoji_like);
		likenews = (ImageView) dialog.findViewById(R.id.likenews);
		haha = (LinearLayout) dialog.findViewById(R.id.emoji_haha);
		wow = (LinearLayout) dialog.findViewById(R.id.emoji_wow);
		sad = (LinearLayout) dialog.findViewById(R.id.emoji_sad);
		angry = (LinearLayout) dialog.findViewById(R.id.emoji_angry);

		like_count = (TextView) dialog.findViewById(R.id.emoji_like_count);
		haha_count = (TextView) dialog.findViewById(R.id.emoji_haha_count);
		wow_count = (TextView) dialog.findViewById(R.id.emoji_wow_count);
		sad_count = (TextView) dialog.findViewById(R.id.emoji_sad_count);
		angry_count = (TextView) dialog.findViewById(R.id.emoji_angry_count);
		
		setAllCountText();
		
		close = (ImageView) dialog.findViewById(R.id.close);
		
		close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	dialog.dismiss();
            }
        });
		
		// Plays the entry bounce on each of the five emoji rows as the dialog opens.
		didTapButton(like);
		didTapButton(haha);
		didTapButton(wow);
		didTapButton(sad);
		didTapButton(angry);
		
		
		like.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	
            	reactionClick(1, like);
            }
        });

		// The separate like image acts exactly like the like row, including animating that row.
		likenews.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	
            	reactionClick(1, like);
            }
        });
		
		haha.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	
            	reactionClick(2, haha);
            }
        });
		
		wow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	
            	reactionClick(3, wow);
            }
        });
		
		sad.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	
            	reactionClick(4, sad);
            }
        });
		
		angry.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	
            	reactionClick(5, angry);
            }
        });
		
		
		return dialog;
	}

    /**
     * Reports first, then adds one to the new reaction, then takes one from the old. Tapping the
     * same reaction nets to zero: old 1 with 10 likes goes to 11, then back to 10. Old 2 with haha
     * 4, tapping wow at 0, gives wow 1 and haha 3.
     */
    private void reactionClick(int r, View psv){

        // Receives news before its counts change, together with both the new and the old code.
        DAO.reactNewsFeed(getActivity(), r, oldreaction,news);

        switch (r) {
            case 1:
                news.setClikes(news.getClikes()+1);
                break;
            case 2:
                news.setChaha(news.getChaha()+1);
                break;
            case 3:
                news.setCwow(news.getCwow()+1);
                break;
            case 4:
                news.setCsad(news.getCsad()+1);
                break;
            case 5:
                news.setCangry(news.getCangry()+1);
                break;
            default:
                break;
        }
        
		updateOldReactionNumber();

		setAllCountText();



		// Closing is left to the animation's end listener, so the updated counts stay visible
		// while it plays.
		animclickemoji(psv);
		

		try{
			// Lets the list redraw with the changed counts; if nadapter was never set, the
			// exception is ignored and only the dialog shows the new numbers.
			nadapter.notifyDataSetChanged();
		}catch (Exception e){
		}
    }
}

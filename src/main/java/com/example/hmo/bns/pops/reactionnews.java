/*
 * Lets the reader pick one of five reactions for the news field and shows a live count for each.
 * onCreateDialog reads the earlier reaction from DBS, fills the counters through count, bounces
 * the emojis in and wires each row to reactionClick with its code. reactionClick reports the
 * choice and moves one vote from the old counter to the new one on the shared News object. It then
 * redraws and asks ReadNewsActivity to refresh, and the jump animation that follows closes the
 * dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.MyBounceInterpolator;

/**
 * Reaction picker for one news article, the News twin of reactionNewsFeed. Codes 1 to 5 stand
 * for like, haha, wow, sad and angry in the counters, DAO.reactNews and the stored old reaction.
 */
public class reactionnews extends DialogFragment {

    /**
     * Count labels and tappable rows for the five reactions, found in onCreateDialog and matched
     * to codes 1 to 5.
     */
    private TextView like_count, haha_count, wow_count, sad_count, angry_count;
    private LinearLayout like, haha, wow, sad, angry;
    private Button close;

    /**
     * The reaction saved earlier for this article; 0 means none.
     */
    private int oldreaction = 0;

    /**
     * Must be set before the dialog is created.
     */
    public News news;

    /**
     * Maps a reaction code to its counter on news. Any other code, or an exception such as a null
     * news, yields 0.
     */
    private int count(int type) {
        try {
            switch (type) {
                case 1: return news.getLikes();
                case 2: return news.getHahas();
                case 3: return news.getWows();
                case 4: return news.getSads();
                case 5: return news.getAngries();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Adds d to the counter of the reaction type.
     */
    private void addCount(int type, int d) {
        // Codes outside 1 to 5 hit default and change nothing, so subtracting for an old reaction
        // of 0 has no effect.
        switch (type) {
            case 1: news.setLikes(news.getLikes() + d); break;
            case 2: news.setHahas(news.getHahas() + d); break;
            case 3: news.setWows(news.getWows() + d); break;
            case 4: news.setSads(news.getSads() + d); break;
            case 5: news.setAngries(news.getAngries() + d); break;
            default: break;
        }
    }

    /**
     * Redraws all five labels from news, so the count views must already be found.
     */
    private void setAllCountText() {
        like_count.setText(String.valueOf(count(1)));
        haha_count.setText(String.valueOf(count(2)));
        wow_count.setText(String.valueOf(count(3)));
        sad_count.setText(String.valueOf(count(4)));
        angry_count.setText(String.valueOf(count(5)));
    }

    /**
     * Jump animation on the chosen emoji; the dialog closes when it ends.
     */
    public void animclickemoji(View psv) {
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.jump);
        myAnim.setInterpolator(new MyBounceInterpolator(0.2, 20));
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing here rather than in reactionClick lets the chosen emoji finish its jump
                // on screen first.
                dismiss();
            }
        });
        psv.startAnimation(myAnim);
    }

    /**
     * Entrance bounce of each emoji.
     */
    public void didTapButton(View psv) {
        // Run on each of the five rows when the dialog opens; it only animates and sets no
        // listener.
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bouncelike);
        myAnim.setInterpolator(new MyBounceInterpolator(0.2, 20));
        psv.startAnimation(myAnim);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Uses the reaction animation style; unlike the other dialogs it sets neither the
        // fullscreen flag nor bottom gravity.
        lp.windowAnimations = R.style.DialogAnimationReaction;
        dialog.getWindow().setAttributes(lp);

        // Must precede setContentView, as Android rejects feature requests after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_reactionnews);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // If the lookup fails, oldreaction stays 0 and a tap is treated as a first reaction.
        try {
            oldreaction = DBS.getInstance(getActivity()).getNewsOldReaction(news.getId());
        } catch (Exception e) {
        }

        like = (LinearLayout) dialog.findViewById(R.id.emoji_like);
        haha = (LinearLayout) dialog.findViewById(R.id.emoji_haha);
        wow = (LinearLayout) dialog.findViewById(R.id.emoji_wow);
        sad = (LinearLayout) dialog.findViewById(R.id.emoji_sad);
        angry = (LinearLayout) dialog.findViewById(R.id.emoji_angry);

        ((ImageView) dialog.findViewById(R.id.emoji_like_icon)).setImageResource(R.drawable.small_emoji_white_like);
        ((ImageView) dialog.findViewById(R.id.emoji_haha_icon)).setImageResource(R.drawable.small_emoji_haha);
        ((ImageView) dialog.findViewById(R.id.emoji_wow_icon)).setImageResource(R.drawable.small_emoji_waw);
        ((ImageView) dialog.findViewById(R.id.emoji_sad_icon)).setImageResource(R.drawable.small_emoji_crying);
        ((ImageView) dialog.findViewById(R.id.emoji_angry_icon)).setImageResource(R.drawable.small_emoji_angry);

        like_count = (TextView) dialog.findViewById(R.id.emoji_like_count);
        haha_count = (TextView) dialog.findViewById(R.id.emoji_haha_count);
        wow_count = (TextView) dialog.findViewById(R.id.emoji_wow_count);
        sad_count = (TextView) dialog.findViewById(R.id.emoji_sad_count);
        angry_count = (TextView) dialog.findViewById(R.id.emoji_angry_count);

        // Counts are drawn once at opening, straight from the News object's current fields.
        setAllCountText();

        close = (Button) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending any reaction.
                dialog.dismiss();
            }
        });

        // Plays the entrance bounce on all five rows as the dialog opens.
        didTapButton(like);
        didTapButton(haha);
        didTapButton(wow);
        didTapButton(sad);
        didTapButton(angry);

        // Each row passes its own code and its own view; the view receives the jump animation.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactionClick(1, like);
            }
        });
        haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactionClick(2, haha);
            }
        });
        wow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactionClick(3, wow);
            }
        });
        sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactionClick(4, sad);
            }
        });
        angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactionClick(5, angry);
            }
        });

        return dialog;
    }

    /**
     * Sends the new and old codes (DAO.reactNews also stores the new one on the device), moves
     * the vote from the old counter to the new one, redraws here and on ReadNewsActivity, then
     * animates, which closes the dialog.
     */
    private void reactionClick(int r, View psv) {

        // Both the new and the old code go to DAO.reactNews before the local counts change.
        DAO.reactNews(getActivity(), r, oldreaction, news);

        // Example: likes 10, hahas 3, old reaction 2 (haha); tapping like makes likes 11 and hahas
        // 2. With no earlier reaction the second call does nothing. Tapping the same reaction as
        // before adds and subtracts on one counter, leaving it unchanged.
        addCount(r, 1);
        addCount(oldreaction, -1);

        setAllCountText();

        // Asks the host ReadNewsActivity to redraw its social interactions; under any other host
        // the cast throws and the step is skipped.
        try {
            ((ReadNewsActivity) getActivity()).socialInteractions();
        } catch (Exception e) {
        }

        // The dialog closes only when this animation ends.
        animclickemoji(psv);
    }
}

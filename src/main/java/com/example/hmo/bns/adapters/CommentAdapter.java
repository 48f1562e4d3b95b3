/*
 * Binds a list of Comment objects to rows of the row_comment layout and wires each row's like,
 * dislike, follow, reply, report, profile and sub-comment actions. onBindViewHolder reads the like
 * and dislike state from DBS into two adapter-wide flags, fills the row's text, badges and
 * visibility, then attaches listeners that call the private action methods, which update the
 * Comment, call DAO and DBS, and repaint the same holder. Reply writes into the shared comment
 * field and into ReadNewsActivity fields. Report and sub-comment popups receive this adapter, and
 * report also receives the live list.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Tooltip;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.alertComment;
import com.example.hmo.bns.pops.commentSubComsPop;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor, not copied; getItemCount reads its size and
     * reportClick hands this same list to alertComment.
     */
    private ArrayList<Comment> mDataset;
    private Context context;
    /**
     * May be null; onBindViewHolder then hides every reply control, so commenterBtn is only
     * reached through a visible reply button.
     */
    private EditText addCommentField;
    /**
     * Counter behind the "Anon N" labels; only getAnonNumber changes it after construction, so
     * each bind of an anonymous row takes a new, higher number, including rebinds of a row already
     * shown.
     */
    public int anon = 0;
    private Boolean isLiked = false;
    private boolean isDisliked = false;
    /**
     * When true, rows whose comment has sub-comments show a one-line summary that opens
     * commentSubComsPop.
     */
    private boolean hideSubcomments = false;
    /**
     * Optional host dialog; commenterBtn and replyClick dismiss it before the keyboard is raised
     * on the comment field.
     */
    private Dialog dialog;
    /**
     * Incremented once per bind that gets past the styling steps, so it counts binds rather than
     * distinct comments.
     */
    public int boundComments = 0;
    private CommentAdapter parentAdapter;
    private DialogFragment parentdialog;


    /**
     * Walks the sub-comments and returns the author User of the first one whose email equals the
     * logged-in user's. It returns null when there is no user, the user's email is empty, nothing
     * matches, the list is empty, or any step throws.
     */
    private User didICommentThisArticle(Comment comment){
        try {
            User thisuser = User.getUser(context, true);
            for (Comment subcom:comment.getSubComments()) {
                if (thisuser != null) {
                    if (thisuser.getEmail().isEmpty())
                        return null;
                    if (thisuser.getEmail().equals(subcom.getUser().getEmail()))
                        return subcom.getUser();
                }
                else{
                    return null;
                }

            }

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Holder that looks up only the userPhoto view; onCreateViewHolder builds myViewHolder for
     * every row, whatever the view type.
     */
    public static class myViewHolderphoto extends RecyclerView.ViewHolder {

        public ImageView userPhoto;

        public myViewHolderphoto(View v) {
            super(v);

            userPhoto = v.findViewById(R.id.userPhoto);
        }
    }

    /**
     * Caches every view of row_comment once per holder, so a bind can restyle a recycled row
     * without calling findViewById again.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout blockbntooltip, blocksubcomment;
        public TextView commentLikes, tooltiptxtalert;
        public View commentFullZone;
        public TextView likeCommentBtn, dislikeCommentBtn, replyCommentBtn, followedtext, followtext;
        public ImageButton likeCommentImgBtn, dislikeCommentImgBtn, replyCommentImgBtn, userLive;
        public TextView commentUserName, tiri;
        public TextView commentText;
        public TextView commentTimeAgo;
        public ImageView userPhoto;
        public LinearLayout commentLikesZone, commentDislikesZone, followed, blockloadsubcomment;
        public RelativeLayout userCommentZone;
        public ImageView star1, star2, star3, star4, star5, star6, userCountryFlag, icclosetooltip,ic_image_load;
        public TextView commentScoreNote, commentDislikes, subComments;

        public ImageButton signaler;
        public LinearLayout following;


        public View commentScore;

        public myViewHolder(View v) {
            super(v);

            blockbntooltip = v.findViewById(R.id.blockbntooltip);
            icclosetooltip =v.findViewById(R.id.icclosetooltip);
            tooltiptxtalert = v.findViewById(R.id.tooltiptxtalert);

            commentFullZone = v.findViewById(R.id.commentFullZone);

            blocksubcomment = v.findViewById(R.id.blocksubcomment);
            userCommentZone = v.findViewById(R.id.userCommentZone);
            commentUserName = v.findViewById(R.id.commentUserName);
            userPhoto = v.findViewById(R.id.userPhoto);
            commentText = v.findViewById(R.id.commentText);
            commentTimeAgo = v.findViewById(R.id.commentTimeAgo);

            commentLikes = v.findViewById(R.id.commentLikes);
            commentLikesZone = v.findViewById(R.id.commentLikesZone);

            likeCommentBtn = v.findViewById(R.id.likeCommentBtn);
            likeCommentImgBtn = v.findViewById(R.id.likeCommentImgBtn);

            commentDislikes = v.findViewById(R.id.commentDislikes);
            commentDislikesZone = v.findViewById(R.id.commentDislikesZone);

            dislikeCommentBtn = v.findViewById(R.id.dislikeCommentBtn);
            dislikeCommentImgBtn = v.findViewById(R.id.dislikeCommentImgBtn);

            replyCommentBtn = v.findViewById(R.id.replayCommentBtn);
            replyCommentImgBtn = v.findViewById(R.id.replayCommentImgBtn);


            star1 = v.findViewById(R.id.star1);
            star2 = v.findViewById(R.id.star2);
            star3 = v.findViewById(R.id.star3);
            star4 = v.findViewById(R.id.star4);
            star5 = v.findViewById(R.id.star5);
            star6 = v.findViewById(R.id.star6);

            commentScore = v.findViewById(R.id.commentScore);
            commentScoreNote = v.findViewById(R.id.commentScoreNote);
            userCountryFlag = v.findViewById(R.id.userCountryFlag);
            signaler = v.findViewById(R.id.signaler);

            following = v.findViewById(R.id.following);
            followtext = v.findViewById(R.id.followtext);
            followedtext = v.findViewById(R.id.followedtext);
            userLive = v.findViewById(R.id.userLive);
            tiri = v.findViewById(R.id.tiri);
            blockloadsubcomment = v.findViewById(R.id.blockloadsubcomment);
            followed = v.findViewById(R.id.followed);
            subComments = v.findViewById(R.id.subComments);
            ic_image_load = v.findViewById(R.id.ic_image_load);


        }
    }

    /**
     * field, dialog, parentAdapter and parentdialog may each be null; the bind code checks field,
     * and reply wraps its dialog.dismiss in a try.
     */
    public CommentAdapter(ArrayList<Comment> myDataset, Context context, EditText field, Boolean hideSubcomments, Dialog dialog, CommentAdapter parentAdapter, DialogFragment parentdialog) {
        mDataset = myDataset;
        this.context = context;
        anon = 0;
        addCommentField = field;
        this.hideSubcomments = hideSubcomments;
        this.dialog = dialog;
        this.parentAdapter = parentAdapter;
        this.parentdialog = parentdialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = null;
        // attachToRoot is false because RecyclerView attaches the row itself; every row uses
        // row_comment whatever viewType is.
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_comment, parent, false);

        myViewHolder vh = new myViewHolder(v);
        return vh;

    }

    /**
     * Pre-increments, so after construction the first call returns "1", the next "2", and so on.
     */
    public String getAnonNumber() {
        anon++;
        return String.valueOf(anon);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * v is not read; replyClick passes null. With a dialog it focuses the field, dismisses the
     * dialog and toggles the keyboard with SHOW_FORCED; without one it asks for the keyboard
     * implicitly on the field.
     */
    public void commenterBtn(View v) {
        if (dialog != null) {
            addCommentField.requestFocus();
            dialog.dismiss();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            addCommentField.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(addCommentField, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Everything after this point sits in one try with an empty catch, so any exception
            // ends the bind silently and leaves the row partly bound.
            final Comment comment = mDataset.get(position);
            // These two flags belong to the adapter, not to a row, and every bind overwrites them.
            // The like and dislike handlers read them again for their own row before acting.
            isLiked = DBS.getInstance(context).isCommentLiked(comment.getId());
            isDisliked = DBS.getInstance(context).isCommentDisliked(comment.getId());


            if (holder != null) {

                final myViewHolder holde = (myViewHolder) holder;

                try {
                    // Size is Tools.getTextsSize(21, context) minus 3, in sp; if that call throws,
                    // the layout's default size stays.
                    holde.commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.getTextsSize(21, context) - 3);
                }catch (Exception E){

                }


                // Only the row at position 0 carries tooltip 8, and only that row gets the tooltip
                // tap handlers.
                if (position == 0) {

                    final Animation bounceVisibility = AnimationUtils.loadAnimation(context, R.anim.bouncevisibility);
                    final Animation bounceback = AnimationUtils.loadAnimation(context, R.anim.bounceback);


                    // show the comments tooltip once, after a short delay
                   if (!Tooltip.checkTooltip(8, context)) {
                        // After 3000 ms the delayed task shows the tooltip's description with the
                        // bounce animation and records its id through DBS.addTooltip; it targets
                        // the holder captured here, even if that holder has been rebound
                        // meanwhile.
                        holde.blockbntooltip.postDelayed(new Runnable() {
                            public void run() {
                                holde.blockbntooltip.setVisibility(View.VISIBLE);
                                holde.tooltiptxtalert.setText(Tooltip.getTooltip(8, context).getDescription());
                                holde.blockbntooltip.startAnimation(bounceVisibility);
                                DBS.getInstance(context).addTooltip(Tooltip.getTooltip(8, context).getId());
                            }
                        }, 3000);
                    } else {
                        holde.blockbntooltip.setVisibility(View.GONE);
                    }

                    // Tapping the tooltip body or its close icon does the same thing: it hides the
                    // block and plays bounceback.
                    holde.blockbntooltip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holde.blockbntooltip.setVisibility(View.GONE);
                            holde.blockbntooltip.startAnimation(bounceback);
                        }
                    });

                    holde.icclosetooltip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holde.blockbntooltip.setVisibility(View.GONE);
                            holde.blockbntooltip.startAnimation(bounceback);
                        }
                    });
                }


                // A comment with id 0 loses its report button and follow controls here; the follow
                // block below can make following or followed visible again, but only this branch
                // touches signaler.
                if (comment.getId() == 0) {
                    holde.followed.setVisibility(View.GONE);
                    holde.following.setVisibility(View.GONE);
                    holde.signaler.setVisibility(View.GONE);
                }else{
                    holde.signaler.setVisibility(View.VISIBLE);
                }


                // canDisplayScoreBadge switches both follow controls to the rect_note styles with
                // white and gold text; there is no branch that restores the default look.
                if(comment.canDisplayScoreBadge()) {
                    holde.followed.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_note));
                    holde.followedtext.setTextColor(Color.parseColor("#ffffff"));
                    holde.following.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_note_bordred));
                    holde.followtext.setTextColor(Color.parseColor("#eeb534"));
                    holde.followtext.setTypeface(null, Typeface.BOLD);
                }


                // If any lookup in this block throws, for example on a missing email, the follow
                // controls keep whatever visibility they already had.
                try {
                    User currentuser = User.getUser(context, true);

                    // With no logged-in user, neither follow control is shown. For a logged-in
                    // user, both are hidden on anonymous comments and on the user's own comments,
                    // matched by email; other authors get the one for their follow state.
                    if (currentuser != null) {

                        if (comment.getUser().getName().isEmpty()) {
                            holde.followed.setVisibility(View.GONE);
                            holde.following.setVisibility(View.GONE);
                            holde.userLive.setVisibility(View.GONE);
                        } else if (currentuser.getEmail().equals(comment.getUser().getEmail())) {
                            holde.followed.setVisibility(View.GONE);
                            holde.following.setVisibility(View.GONE);
                        } else if (DBS.isUserfollowed(comment.getUser().getId())) {
                            holde.followed.setVisibility(View.VISIBLE);
                            holde.following.setVisibility(View.GONE);
                        } else {
                            holde.followed.setVisibility(View.GONE);
                            holde.following.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holde.following.setVisibility(View.GONE);
                        holde.followed.setVisibility(View.GONE);
                    }
                } catch (Exception E) {

                }


                try {
                    // An empty author name marks an anonymous comment; it, and any exception while
                    // reading the name, gets the Anon string plus a fresh number from
                    // getAnonNumber.
                    if (comment.getUser().getName().isEmpty()) {
                        holde.commentUserName.setText(context.getResources().getString(R.string.Anon) + " " + getAnonNumber());
                    } else {
                        holde.commentUserName.setText(comment.getUser().getName());
                    }
                } catch (Exception e) {
                    holde.commentUserName.setText(context.getResources().getString(R.string.Anon) + " " + getAnonNumber());
                }

                // The online marker is shown only for connected authors with a name, so anonymous
                // rows never show it.
                if (comment.getUser().isConnected() && !comment.getUser().getName().isEmpty()) {
                    holde.userLive.setVisibility(View.VISIBLE);
                } else {
                    holde.userLive.setVisibility(View.GONE);
                }

                // Star tiers from the author's total likes. Below 10 shows stars 4-6, 11 to 49
                // shows 1, 4 and 5, 51 to 99 shows 1, 2 and 4, and everything else shows 1-3. That
                // includes exactly 10 or 50, which fall through to the else branch just as 100
                // does.
                int likeCount = comment.getUser().getTotallike();
                // All six stars are cleared first because recycled holders keep the previous row's
                // stars.
                holde.star1.setVisibility(View.GONE);
                holde.star2.setVisibility(View.GONE);
                holde.star3.setVisibility(View.GONE);
                holde.star4.setVisibility(View.GONE);
                holde.star5.setVisibility(View.GONE);
                holde.star6.setVisibility(View.GONE);

                if (likeCount < 10) {
                    holde.star4.setVisibility(View.VISIBLE);
                    holde.star5.setVisibility(View.VISIBLE);
                    holde.star6.setVisibility(View.VISIBLE);
                } else if (likeCount > 10 && likeCount < 50) {
                    holde.star1.setVisibility(View.VISIBLE);
                    holde.star4.setVisibility(View.VISIBLE);
                    holde.star5.setVisibility(View.VISIBLE);
                } else if (likeCount > 50 && likeCount < 100) {
                    holde.star1.setVisibility(View.VISIBLE);
                    holde.star2.setVisibility(View.VISIBLE);
                    holde.star4.setVisibility(View.VISIBLE);
                } else {
                    holde.star1.setVisibility(View.VISIBLE);
                    holde.star2.setVisibility(View.VISIBLE);
                    holde.star3.setVisibility(View.VISIBLE);
                }


                // The score text is filled but its container is hidden just after, so the score
                // never appears in this adapter.
                holde.commentScoreNote.setText(comment.getScoreString());
                holde.commentScore.setVisibility(View.GONE);


                // doMinimizeAlpha dims the whole row to half opacity; the else branch is needed to
                // undo the dimming on recycled rows.
                if (comment.doMinimizeAlpha()) {
                    holde.commentFullZone.setAlpha(0.5f);
                } else {
                    holde.commentFullZone.setAlpha(1);
                }

                boundComments++;

                try {
                    // bann == 2 turns strike-through on; the else branch clears only that flag
                    // with AND NOT, so a recycled row loses the strike but keeps its other paint
                    // flags.
                    if (comment.getBann() == 2) {
                        holde.commentText.setPaintFlags(holde.commentText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holde.commentText.setPaintFlags(holde.commentText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                } catch (Exception e) {

                }


                // A blocked author's text is replaced by an italic notice. A hidden comment shows
                // a notice naming the original comment's author; if that lookup throws, byWho
                // stays empty and the notice has no name.
                if (comment.getUser().isUserBlocked(context)) {
                    holde.commentText.setText(Html.fromHtml("<i>" + context.getResources().getString(R.string.you_have_blocked) + "</i>"));
                } else {
                    holde.commentText.setText(comment.getComment());

                    if (comment.getHideComment()) {
                        String byWho = "";
                        try {
                            byWho = context.getResources().getString(R.string.by) + " " + comment.getOriginalComment().getUser().getName();
                        } catch (Exception E) {

                        }
                        holde.commentText.setText(Html.fromHtml("<i>" + context.getResources().getString(R.string.comment_is_hidden) + " " + byWho + "</i>"));
                    } else {
                        holde.commentText.setText(comment.getComment());
                    }
                }

                // putPhoto is given the row's ImageView and fills it with the author's picture.
                comment.getUser().putPhoto(context, holde.userPhoto, false);

                // getAgo must hold a numeric timestamp; a non-numeric value throws in parseLong
                // and the outer catch ends the bind before any listener below is attached.
                holde.commentTimeAgo.setText(TimeUtils.ago(Long.parseLong(comment.getAgo()), context, true));

                // Opens ProfileActivity with the author as the "user" extra; the cast for the
                // slide transition assumes context is an Activity.
                final View.OnClickListener userClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // anonymous users have no profile to open
                        if (comment.getUser().getName().isEmpty()) {
                        } else {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("user", comment.getUser());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                        }


                    }
                };


                if (addCommentField == null) {
                    holde.replyCommentBtn.setVisibility(View.GONE);
                    holde.replyCommentImgBtn.setVisibility(View.GONE);
                    holde.tiri.setVisibility(View.GONE);
                }else{
                    holde.replyCommentBtn.setVisibility(View.VISIBLE);
                    holde.replyCommentImgBtn.setVisibility(View.VISIBLE);
                    holde.tiri.setVisibility(View.VISIBLE);
                }


                // Colours the buttons from the flags read for this comment at the top of the bind,
                // before any later row can overwrite them.
                setLikeCommentVisibility(comment, holde);
                // Re-reads the state through the Comment methods so the toggle below starts from
                // this row's state.
                final View.OnClickListener likeClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLiked = comment.isCommentLiked(context);
                        isDisliked = comment.isCommentDisliked(context);
                        likeCommentAction(comment, holde);
                    }
                };

                final View.OnClickListener dislikeClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLiked = comment.isCommentLiked(context);
                        isDisliked = comment.isCommentDisliked(context);
                        dislikeCommentAction(comment, holde);
                    }
                };

                // follow and unfollow persist the change, and the UI helpers flip the pair of
                // controls without a rebind.
                final View.OnClickListener followClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(comment);
                        followUi(holde);
                    }
                };

                final View.OnClickListener unfollowClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfollow(comment);
                        unfollowUi(holde);
                    }
                };



                // Prefills the field with "@" plus the name shown in the row, so anonymous rows
                // use their Anon label, puts the cursor at the end and opens the keyboard. It then
                // stores ids on ReadNewsActivity: replying to comment 42, itself a reply under 7,
                // gives subComment 7 and realSubComment 42. A context that is not a
                // ReadNewsActivity makes the cast throw; that exception is printed after the field
                // has already been filled.
                final View.OnClickListener replyClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            try {
                                dialog.dismiss();
                            } catch (Exception E) {

                            }

                            try {
                                String usernamee = "@" + holde.commentUserName.getText().toString() + ": ";
                                addCommentField.setText(usernamee);
                                addCommentField.setSelection(addCommentField.getText().length());
                                commenterBtn(null);
                                // replies to a reply attach to the top-level comment
                                int a = comment.getSubcomment();
                                if (a== 0)
                                    a = comment.getId();
                                ((ReadNewsActivity)context).subComment = a;
                                ((ReadNewsActivity)context).realSubComment = comment.getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception E) {

                        }
                    }
                };

                // Logs a "Comments"/"report" event, then opens alertComment with the comment, this
                // adapter, the parent adapter and dialog, and the live list, so the popup works on
                // the same data this adapter shows.
                final View.OnClickListener reportClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.trackFirebase(context,"Comments","report");

                        alertComment ac = new alertComment();
                        ac.comment = comment;
                        ac.adaper = getAdapter();
                        ac.parentAdapter = parentAdapter;
                        ac.parentdialog = parentdialog;
                        ac.mDataset = mDataset;
                        ac.show(((Activity) context).getFragmentManager(), "");

                    }
                };


                holde.likeCommentBtn.setOnClickListener(likeClick);
                holde.likeCommentImgBtn.setOnClickListener(likeClick);
                holde.dislikeCommentBtn.setOnClickListener(dislikeClick);
                holde.dislikeCommentImgBtn.setOnClickListener(dislikeClick);
                holde.replyCommentBtn.setOnClickListener(replyClick);
                holde.replyCommentImgBtn.setOnClickListener(replyClick);
                holde.signaler.setOnClickListener(reportClick);
                holde.following.setOnClickListener(followClick);
                holde.followed.setOnClickListener(unfollowClick);
                holde.userPhoto.setOnClickListener(userClick);
                holde.commentUserName.setOnClickListener(userClick);

                // The summary appears only in the mode that hides sub-comments and only when there
                // is at least one, which lets getSubcommentsStringText read the last element
                // safely.
                if(hideSubcomments && comment.getSubComments().size() > 0){
                    holde.blockloadsubcomment.setVisibility(View.VISIBLE);
                    holde.subComments.setVisibility(View.VISIBLE);
                    holde.subComments.setText(Html.fromHtml(getSubcommentsStringText(comment,holde.ic_image_load)));
                }else {
                    holde.blockloadsubcomment.setVisibility(View.GONE);
                    holde.subComments.setVisibility(View.GONE);
                }

                // Opens commentSubComsPop for this comment with the shared comment field, passing
                // this adapter as its parent.
                View.OnClickListener subcommentsClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        commentSubComsPop ancs = new commentSubComsPop();
                        ancs.init(comment,addCommentField);
                        ancs.parentAdapter = getAdapter();
                        ancs.show(((Activity) context).getFragmentManager(),"");
                    }
                };
                holde.subComments.setOnClickListener(subcommentsClick);
                holde.blocksubcomment.setOnClickListener(subcommentsClick);


            }
        }

        catch (Exception E){

        }
    }

    /**
     * Red when the matching flag is set, the neutral reaction colour otherwise. Each count block
     * is hidden when the count is below 1 and shows the number otherwise, so a comment with 0
     * likes and 3 dislikes shows only "3" under dislike.
     */
    private void setLikeCommentVisibility(Comment comment, myViewHolder holde) {
        if (isLiked) {
            holde.likeCommentBtn.setTextColor(context.getResources().getColor((R.color.tlikered)));
            holde.likeCommentImgBtn.setColorFilter(context.getResources().getColor((R.color.tlikered)));
        } else {
            holde.likeCommentBtn.setTextColor(context.getResources().getColor((R.color.btn_action_reactions)));
            holde.likeCommentImgBtn.setColorFilter(context.getResources().getColor((R.color.btn_action_reactions)));
        }
        // Counts come from the Comment object, which likeComment, dislikeComment and cleanLikes
        // update before this repaint.
        if (comment.getLikecomment() < 1)
            holde.commentLikesZone.setVisibility(View.GONE);
        else {
            holde.commentLikes.setText(String.valueOf(comment.getLikecomment()));
            holde.commentLikesZone.setVisibility(View.VISIBLE);
        }


        if (isDisliked) {
            holde.dislikeCommentBtn.setTextColor(context.getResources().getColor((R.color.tlikered)));
            holde.dislikeCommentImgBtn.setColorFilter(context.getResources().getColor((R.color.tlikered)));
        } else {
            holde.dislikeCommentBtn.setTextColor(context.getResources().getColor((R.color.btn_action_reactions)));
            holde.dislikeCommentImgBtn.setColorFilter(context.getResources().getColor((R.color.btn_action_reactions)));
        }

        if (comment.getDislikecomment() < 1)
            holde.commentDislikesZone.setVisibility(View.GONE);
        else {
            holde.commentDislikes.setText(String.valueOf(comment.getDislikecomment()));
            holde.commentDislikesZone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the like. At the call sites, DAO.likeComment's first argument is 1 for like and 0
     * for dislike, and the second is 1 to set and 0 to clear. Starting from disliked: the nested
     * dislikeCommentAction sees isLiked false, clears the dislike with (0,0) and sets isDisliked
     * false. Then this method adds the like with (1,1) and sets isLiked true, repainting after
     * each step.
     */
    private void likeCommentAction(Comment comment, myViewHolder holde) {

        if (isDisliked) {
            dislikeCommentAction(comment, holde);
        }

        if (!isLiked) {
            comment.likeComment(context);
            DAO.likeComment(1,1,comment.getId(),context);
        } else {
            comment.cleanLikes(context);
            DAO.likeComment(1,0,comment.getId(),context);
        }

        isLiked = !isLiked;
        setLikeCommentVisibility(comment, holde);
    }

    /**
     * Mirror of likeCommentAction: an existing like is undone first through likeCommentAction,
     * then the dislike is set with (0,1) or cleared with (0,0), and the flag is flipped.
     */
    private void dislikeCommentAction(Comment comment, myViewHolder holde) {

        if (isLiked) {
            likeCommentAction(comment, holde);
        }
        if (!isDisliked){
            comment.dislikeComment(context);
            DAO.likeComment(0,1,comment.getId(),context);
        }
        else {
            comment.cleanLikes(context);
            DAO.likeComment(0,0,comment.getId(),context);
        }

        isDisliked = !isDisliked;
        setLikeCommentVisibility(comment, holde);
    }

    /**
     * Sends the follow (state 1) through DAO, records it in DBS, then shows a toast with the
     * author's name.
     */
    private void follow(Comment comment){
        DAO.followuser(comment.getUser(),1,context);
        DBS.followuser(comment.getUser());
        Toast.makeText(context,comment.getUser().getName()+" "+context.getString(R.string.followedsuccesfully),Toast.LENGTH_SHORT).show();

    }

    private void followUi(myViewHolder holde){
        holde.followed.setVisibility(View.VISIBLE);
        holde.following.setVisibility(View.GONE);
    }

    private void unfollowUi(myViewHolder holde){
        holde.followed.setVisibility(View.GONE);
        holde.following.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the anonymous listeners pass the adapter itself, where this would refer to the
     * listener.
     */
    private CommentAdapter getAdapter() {
        return this;
    }

    /**
     * Removes the follow from DBS before sending state 0 through DAO, the reverse order of follow.
     */
    private void unfollow(Comment comment){
        DBS.unfollowUser(comment.getUser());
        DAO.followuser(comment.getUser(),0,context);
        Toast.makeText(context,comment.getUser().getName()+" "+context.getString(R.string.unfollowedsuccesfully),Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the HTML for the sub-comment summary and loads the featured author's photo into
     * imageView. The summary features the current user if they replied, otherwise the author of
     * the reply with the highest id. The name is bold and is replaced by the Anon string when
     * empty, or by the "you" string for the current user.
     */
    private String getSubcommentsStringText(Comment comment,ImageView imageView){
        String ret ="";

        // Sorts the comment's own list in place by ascending id, so callers see the reordered list
        // and the last element is the newest id.
        Collections.sort(comment.getSubComments(), new Comparator<Comment>() {
            @Override
            public int compare(Comment c1, Comment c2) {
                return c1.getId() - c2.getId();
            }
        });

        User myuser = didICommentThisArticle(comment);

        Boolean you = false;
        User userr = null;

        if (myuser == null){
            userr = comment.getSubComments().get(comment.getSubComments().size()-1).getUser();
        }else{
            you = true;
            userr = myuser;
        }

        try {
            userr.putPhoto(context, imageView, false);
        }catch (Exception E){

        }
        String w = userr.getName();
        if (w.isEmpty())
            w = context.getResources().getString(R.string.Anon);

        try {
            if (you)
                w = context.getResources().getString(R.string.you);
        }catch (Exception E){

        }

        // With n replies and n > 1 the text counts i = n - 1 others. For 2 replies, i is 1 and the
        // single-other string is used; for 4 replies, it reads name, "and", 3, then the plural
        // string. With one reply, the current user gets avezrepondu and anyone else gets arepondu.
        if (comment.getSubComments().size() >1){
            int i = comment.getSubComments().size() -1;
            if (i == 1)
                ret="<b>"+w +"</b> "+ context.getResources().getString(R.string.unautreontrepondu);
            else
                ret="<b>"+w +"</b> "+ context.getResources().getString(R.string.and)+" "+i+" "+ context.getResources().getString(R.string.autresontrepondu);
        }else{
            if (you)
                ret="<b>"+context.getResources().getString(R.string.you)+"</b> "+ context.getResources().getString(R.string.avezrepondu);
            else
                ret="<b>"+w +"</b> "+ context.getResources().getString(R.string.arepondu);
        }



        return ret;
    }


}

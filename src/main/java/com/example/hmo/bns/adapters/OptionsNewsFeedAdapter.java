/*
 * Builds the option rows of a dialog for one news-feed entry and carries out the option tapped.
 * Each row shows the icon, title and description of an OptionNewsFeed, and its click handler
 * switches on the option's id. Ids 1 to 3 call DAO or DBS, then remove the entry from the feed's
 * own list and notify the feed's adapter. Id 4 shows a toast and calls DAO.updateUser. Any other
 * id only closes the dialog. The dialog is dismissed on every path, including when a step throws,
 * so the user never stays on the options after a tap.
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
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.OptionNewsFeed;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class OptionsNewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Options in display order; each one's getType() is reported as the view type, but every row
   * inflates the same layout.
   */
  private ArrayList<OptionNewsFeed> mDataset;
  private Context context;
  /**
   * The feed entry every option acts on; the same object is removed from newsList by
   * ArrayList.remove(Object), which drops the first element equal to it.
   */
  private NewsFeed news;
  private DialogFragment dialogFragment;
  /**
   * Adapter and backing list of the feed behind the dialog; removing from newsList and then
   * calling adaper.notifyDataSetChanged() is what makes the entry vanish from the feed.
   */
  private NewsFeedAdapter adaper;
  private ArrayList<NewsFeed> newsList;
  private int mtype;

  public static class myViewHolder extends RecyclerView.ViewHolder {
    public View cview;
    public TextView titleOption, descriptionOption;
    public ImageButton iconOption;

    public myViewHolder(View v) {
      super(v);
      cview = v.findViewById(R.id.bannsource);
      iconOption = (ImageButton) v.findViewById(R.id.iconOpion);
      titleOption = (TextView) v.findViewById(R.id.titleOption);
      descriptionOption = (TextView) v.findViewById(R.id.descriptionOption);
    }
  }

  public OptionsNewsFeedAdapter(ArrayList<OptionNewsFeed> myDataset, Context context, DialogFragment dialogFragment, NewsFeed news, NewsFeedAdapter adaper, ArrayList<NewsFeed> newsList, int mtype) {
    mDataset = myDataset;
    this.context = context;
    this.news = news;
    this.dialogFragment = dialogFragment;
    this.adaper = adaper;
    this.newsList = newsList;
    this.mtype = mtype;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_optionsnewsfeed, parent, false);
    myViewHolder vh = new myViewHolder(v);
    return vh;
  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  /**
   * onCreateViewHolder ignores this value, so distinct types only keep RecyclerView from recycling
   * rows across types.
   */
  @Override
  public int getItemViewType(int position) {
    return mDataset.get(position).getType();
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // An exception anywhere in binding is swallowed, leaving the row as previously bound and
    // without a fresh click listener.
    try {
      final OptionNewsFeed option = mDataset.get(position);
      if (holder != null) {
        View cview = ((myViewHolder) holder).cview;
        ImageButton iconOption = ((myViewHolder) holder).iconOption;
        TextView titleOption = ((myViewHolder) holder).titleOption;
        TextView descriptionOption = ((myViewHolder) holder).descriptionOption;
        iconOption.setImageResource(option.getIcon());
        titleOption.setText(option.getTitle());
        descriptionOption.setText(option.getDescription());
        cview.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // option is final and captured, so the id used is the one bound to this row, not the
            // current position.
            switch (option.getId()) {
              case 1:
                try {
                  DAO.deleteNewNewsFeedContent(news);
                  // If news is no longer in newsList, remove does nothing but the adapter is still
                  // notified and the dialog closed.
                  newsList.remove(news);
                  adaper.notifyDataSetChanged();
                  dialogFragment.dismiss();
                } catch (Exception e) {
                  dialogFragment.dismiss();
                }
                break;
              case 2:
                try {
                  // The author is unfollowed through DBS and then DAO.followuser is called with 0,
                  // before the entry leaves the feed.
                  DBS.unfollowUser(news.getUser());
                  DAO.followuser(news.getUser(), 0, context);
                  newsList.remove(news);
                  adaper.notifyDataSetChanged();
                  dialogFragment.dismiss();
                } catch (Exception e) {
                  dialogFragment.dismiss();
                }
                break;
              case 3:
                try {
                  // Here the entry's content, not its author, is the user; if the content is not a
                  // User the cast throws and the catch only dismisses.
                  User user = (User)news.getContent();
                  DBS.unfollowUser(user);
                  DAO.followuser(user, 0, context);
                  newsList.remove(news);
                  adaper.notifyDataSetChanged();
                  dialogFragment.dismiss();
                } catch (Exception e) {
                  dialogFragment.dismiss();
                }
                break;
              case 4:
                try {
                  // The toast is shown before DAO.updateUser, so it appears even when that call
                  // throws.
                  Tools.showToast(context.getResources().getString(R.string.report_comment_received), context);
                  DAO.updateUser(news.getUser().getId(), context);
                  dialogFragment.dismiss();
                } catch (Exception e) {
                  dialogFragment.dismiss();
                }
                break;
              default:
                dialogFragment.dismiss();
                break;
            }
          }
        });
      }
    } catch (Exception e) {
    }
  }


}

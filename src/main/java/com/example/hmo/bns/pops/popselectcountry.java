/*
 * Presents a full-screen, searchable list of countries. onCreateDialog builds the dialog, attaches
 * a CountryAdapter over the shared myDataset list to a RecyclerView, and starts a loadingTask once
 * the dialog is shown. Each change in the search text rewrites searchcountry and starts another
 * loadingTask. That task fetches matching countries off the UI thread, then on the UI thread
 * replaces myDataset, sorts it by name and refreshes the adapter. parentdialog must be set before
 * the dialog is created, because it is passed to the adapter at that point.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.CountryAdapter;
import com.example.hmo.bns.models.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class popselectcountry extends DialogFragment {
    private ImageButton back;
    private SearchView searchView;
    private RelativeLayout backselectcountry;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private CountryAdapter mAdapter;
    /**
     * The adapter holds this same list; only updateList changes it, on the UI thread.
     */
    private ArrayList<Country> myDataset = new ArrayList<>();
    private String searchcountry="";
    private ProgressBar loading;
    /**
     * The shared instance returned by getInstance; in this code only getInstance assigns it.
     */
    private static DialogFragment dialogFragment;

    public DialogFragment parentdialog;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static DialogFragment getInstance() {

        if (dialogFragment == null)
            dialogFragment = new popselectcountry();
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_selectcountry);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Resize mode shrinks the window when the keyboard opens, so the list stays above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //assign views
        back = (ImageButton) dialog.findViewById(R.id.back);
        searchView = (SearchView) dialog.findViewById(R.id.searchView);
        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.countrylist);
        try {
            // One vertical column.
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Besides the list it displays, the adapter receives this fragment and parentdialog.
            mAdapter = new CountryAdapter(myDataset, getActivity(),this,parentdialog);
            mRecyclerView.setAdapter(mAdapter);
        }
        catch (Exception e){

        }

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {dialog.dismiss();
           }
        });
        //change font size
        int searchSrcTextId= searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // The SearchView's inner text field is found through the platform id search_src_text,
        // looked up by name, and its size is then set in pixels from text_meduim.
        TextView searchEditText = (TextView)searchView.findViewById(searchSrcTextId);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_meduim));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {

                try {
                  // Capitalizes the first letter, so "fra" becomes "Fra". On an empty query,
                  // substring throws and the filter is cleared, so the whole list comes back.
                  searchcountry = newText.substring(0, 1).toUpperCase() + newText.substring(1);
              }
                catch (Exception e)
                {
                    searchcountry = "";
                }
                // Each change starts its own task, so tasks from quick typing can overlap, and the
                // one that finishes last sets the list that is shown.
                new loadingTask().execute();
                // Returning false lets the SearchView carry out its default handling.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        dialog.show();
        // The first load runs with an empty searchcountry and fills the list before any typing.
        new loadingTask().execute();

      return dialog;
    }

    private class loadingTask extends AsyncTask<String, Void, String> {

        // The countries found; updateList puts them in place of myDataset on the UI thread.
        ArrayList<Country> page = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the UI thread and reads searchcountry at that moment. A failure is
                // logged and leaves page empty, and then updateList empties the list.
                page.addAll(Country.getCountriesWithDial(getActivity(),searchcountry));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            updateList(result);
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }


        /**
         * Runs on the UI thread. It swaps in page, sorts by name ignoring case (so "france" comes
         * before "Germany"), clears the recycled views and notifies the adapter so every row is
         * bound again.
         */
        protected void updateList(String s) {
            myDataset.clear();
            myDataset.addAll(page);
            try {
                Collections.sort(myDataset, new Comparator<Country>() {
                    @Override
                    public int compare(Country s1, Country s2) {
                        return s1.getName().compareToIgnoreCase(s2.getName());
                    }
                });
            } catch (Exception e) {}
            try {
                // Clearing the recycled pool stops row views built for the old data from being
                // reused.
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {}
            loading.setVisibility(View.GONE);
        }

    }

}

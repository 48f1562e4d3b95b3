/*
 * Shows a single-page news list chosen by topic, type, source or search text taken from the
 * launching intent, and lets the user rerun it with a new query. onCreate parses the extras first,
 * then builds the ViewPager with one newsFragment initialised from them. It then styles the
 * SearchView's inner text field and wires query submission to refresh that same fragment. Opening
 * the screen also records the user's last connection and a Firebase event tagged with the topic.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class CustomNewsActivity extends MyAppCompatActivity {


    private int idtopic;
    private String search = "";
    private Source source;
    private int type = 0;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private SearchView searchView;

    private Activity getActivity() {
        return this;
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        newsFragment foryou = new newsFragment();
        foryou.init(idtopic, type,source,search,false,true);
        adapter.addFrag(foryou, getResources().getString(R.string.for_you));


        viewPager.setAdapter(adapter);
    }


    public void backBtn(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animations apply to the finishing
        // transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up below, since the views are fetched without
        // null checks.
        setContentView(Tools.appVersion(this) == 8 ? R.layout.activity_custom_news_noox : R.layout.activity_custom_news);

        Intent intent = getIntent();
        try {
            // A missing or non-numeric "topic" makes parseInt throw, leaving idtopic at 0.
            idtopic = Integer.parseInt(intent.getStringExtra("topic"));
        } catch (Exception e) {
        }

        try {
            // The same holds for "id": on failure type keeps its default 0.
            type = Integer.parseInt(intent.getStringExtra("id"));
        } catch (Exception e) {
        }

        try {
            source = (Source)intent.getSerializableExtra("source");
        } catch (Exception e) {
        }
        try {
            // Without a "search" extra, search becomes null and isEmpty throws into the catch, so
            // the fragment is initialised with null rather than "". Any non-empty search overrides
            // type with -5, the value a submitted query also uses.
            search = intent.getStringExtra("search");
            if (!search.isEmpty()) {
                type = -5;
            }
        } catch (Exception e) {
        }

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(viewPager);

        searchView=(SearchView)findViewById(R.id.searchView);



        try {
            // A missing extra gives null, so equals throws into the catch; the focus listener is
            // set only when the value is exactly "ok".
            if(intent.getStringExtra("fromdashboard").equals("ok")) {

                searchView.setFocusable(true);
                searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View v, boolean hasFocus) {
                        if (hasFocus) {
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Runs 200 ms after focus arrives and asks for the keyboard on
                                    // whichever view inside the search view then holds focus.
                                    imm.showSoftInput(v.findFocus(), 0);
                                }
                            }, 200);
                        }
                    }
                });
            }
        }catch (Exception e){
            //do nothing

        }

        // Resolves the framework id of the SearchView's inner text field by its resource name, so
        // its colours and size can be set directly.
        int searchTextId =searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView searchTextView = (TextView) searchView.findViewById(searchTextId);
        searchTextView.setTextColor(getResources().getColor(R.color.black_1));
        searchTextView.setHintTextColor(getResources().getColor(R.color.grey_1));
        // The dimension is already converted to pixels, so the size is given in pixel units to
        // avoid scaling it twice.
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_small));

        try {
            // A null search throws here and is caught, so the query is prefilled only for a
            // non-empty string.
            if (!search.isEmpty()) {
                searchView.setQuery(search, false);
            }
        }catch (Exception e){
        }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
             @Override
                public boolean onQueryTextSubmit(String text) {

                 search = text;
                 type=-5;
                 source=null;
                             ((newsFragment) adapter.getItem(0)).refresh(search, type, source);

                 // Returning false lets the SearchView run its default submit handling as well.
                 return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    return false;
                }
            });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        User.lastConnect(this);
        Tools.trackFirebase(getActivity(), "Open Custom News", "Topic_" + idtopic);
    }


    /**
     * Keeps fragments in the order added; the titles given to addFrag are not stored.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
        }


    }

    public void selectTopics(View v) {
        Tools.callSelectTopics(getActivity());
    }
}

/*
 * Shows the More tab: a single-column list of option entries built from MoreOptions.getSettings,
 * with the bottom bar's More button and label drawn in the active tab color. It also runs the
 * notification task on create and again on restart, records the user's last connection and logs
 * the page open.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hmo.bns.adapters.MoreOptionsAdapter;
import com.example.hmo.bns.models.MoreOptions;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class MoreActivity extends BottomBarAppCompatActivity {


    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    public MoreOptionsAdapter mAdapter;
    private ArrayList<MoreOptions> myDataset;

    private ImageButton morebtn;
    private TextView moretxtbtn;

    private View bottomnav, bottomnav2;

    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        morebtn = (ImageButton) findViewById(R.id.btnmore);
        moretxtbtn = (TextView) findViewById(R.id.textbtnmore);
        // SRC_IN paints the icon's drawn pixels in the active color and keeps its shape.
        morebtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        moretxtbtn.setTextColor(getResources().getColor(R.color.coloractivetab));

        myDataset = MoreOptions.getSettings(this);

        bottomnav = findViewById(R.id.bottomnav);
        bottomnav2 = findViewById(R.id.bottomnav2);

        mRecyclerView = (RecyclerView) findViewById(R.id.settingsListRecyclerView);
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MoreOptionsAdapter(myDataset, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        // When Tools.canreact is false, the second bottom bar replaces the first.
        if(!Tools.canreact(getActivity())){
            bottomnav.setVisibility(View.GONE);
            bottomnav2.setVisibility(View.VISIBLE);
        }

        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
        User.lastConnect(this);

        Tools.trackFirebase(getActivity(),"More options activity","open");

    }

    @Override
    protected void onRestart() {
        // Runs the notification task again when the user comes back to this screen, as onCreate
        // did.
        super.onRestart();

        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
    }
}

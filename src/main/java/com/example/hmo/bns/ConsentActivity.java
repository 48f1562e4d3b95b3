/*
 * Shows the consent text in a scroll view whose scrollbar stays visible. Accepting records consent
 * through Tools.acceptConsent, opens SplashActivity and finishes this screen. The more-information
 * button shows the privacyPolicy dialog fragment, and if getting or showing it throws, a
 * wait-please toast appears instead.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.tools.Tools;

public class ConsentActivity extends MyAppCompatActivity {


    private ScrollView mscroll;

    private Context getActivity() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);



        mscroll = (ScrollView)findViewById(R.id.mscroll) ;
        mscroll.setScrollbarFadingEnabled(false);

     findViewById(R.id.acceptConsent).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

             Tools.acceptConsent(getActivity());

             Intent myIntent = new Intent(getActivity(), SplashActivity.class);
             startActivity(myIntent);
             finish();

         }
     });

        findViewById(R.id.moreInformation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try{

                    // getInstance's result is cast to privacyPolicy, so a wrong type fails here
                    // and falls to the toast along with any show failure.
                    privacyPolicy dialogFragment =  (privacyPolicy)privacyPolicy.getInstance();
                    dialogFragment.show(getFragmentManager(), "");

                }catch (Exception ex){
                 Tools.showToast(getResources().getString(R.string.wait_plz),getActivity());
                }

            }
        });
    }

}

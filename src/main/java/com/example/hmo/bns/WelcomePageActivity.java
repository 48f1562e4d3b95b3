/*
 * Shows the welcome screen on first launch. If no topics are followed yet, it starts
 * SplashActivity's edition loading in the background. "Get started" records consent through Tools,
 * opens Disclaimer and closes this screen. "More info" opens the privacy-policy dialog, and if the
 * dialog cannot be shown, a "please wait" toast appears instead.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.tools.Tools;

public class WelcomePageActivity extends MyAppCompatActivity {
    private static int TIME_OUT = 4000;
    private TextView moreinfo;
    private Boolean mDestroyed = false;

    private Context getActivity(){
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);

        moreinfo = findViewById(R.id.moreinfo);
        // Edition loading is started only when the followed-topic set is empty, so a returning
        // user does not trigger it again.
        if(DBS.getInstance(getActivity()).followedTopics().size() == 0) {
            new SplashActivity.loadEditionTask(this, false).execute();
        }

        findViewById(R.id.getstarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDestroyed = true;
                Tools.acceptConsent(getActivity());
                Intent intent = new Intent(getActivity(), Disclaimer.class);
                startActivity(intent);
                // finish() removes this screen, so Back from Disclaimer does not come back here.
                finish();
            }
        });

        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the dialog instance cannot be obtained or shown, the exception is caught
                    // and the user sees the toast instead.
                    privacyPolicy frag = (privacyPolicy) privacyPolicy.getInstance();
                    frag.show(getFragmentManager(), "");
                } catch (Exception e) {
                    Tools.showToast(getResources().getString(R.string.wait_plz),getActivity());

                }
            }
        });

    }


}

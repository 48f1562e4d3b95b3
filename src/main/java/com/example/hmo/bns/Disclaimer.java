/*
 * Shows the three disclaimer cases, each as a bold heading followed by its case text. The
 * get-started button records consent, opens DashboardActivity and finishes this activity, so Back
 * does not come back here.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.hmo.bns.tools.Tools;

public class Disclaimer extends AppCompatActivity {

    private TextView case1;
    private TextView case2;
    private TextView case3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        case1 = (TextView) findViewById(R.id.case1);
        case2 = (TextView) findViewById(R.id.case2);
        case3 = (TextView) findViewById(R.id.case3);

        findViewById(R.id.getstarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is stored before the dashboard starts.
                Tools.acceptConsent(getActivity());
                Intent intent = new Intent(getActivity(), DashboardActivity.class);
                startActivity(intent);
                // finish removes the disclaimer from the back stack.
                finish();
            }
        });

        // Html.fromHtml renders the <b> tags, so the heading string shows in bold and the case
        // text follows in normal weight; cases 1 and 2 share the same heading.
        case1.setText(Html.fromHtml("<b>"+getActivity().getResources().getString(R.string.ifyourwebsiteislisted)+"</b> "+getResources().getString(R.string.case1)));
        case2.setText(Html.fromHtml("<b>"+getActivity().getResources().getString(R.string.ifyourwebsiteislisted)+"</b> "+getResources().getString(R.string.case2)));
        case3.setText(Html.fromHtml("<b>"+getActivity().getResources().getString(R.string.ifyourwebsitenotlisted)+"</b> "+getResources().getString(R.string.case3)));
    }

    private Context getActivity(){
        return this;
    }

}

/*
 * Passes each new base context through LangHelper.onAttach before attaching it, so every subclass,
 * such as MessagingActivity, takes its resources from the returned context.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.example.hmo.bns.tools.LangHelper;

public class MyAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LangHelper.onAttach(newBase));
    }

}

/*
 * Sets up the application's base context with LangHelper and the "en" argument, then installs
 * MultiDex. Each step has its own try, so a failure in the first does not skip the second.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.example.hmo.bns.tools.LangHelper;

public class Globals extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        try{
            super.attachBaseContext(LangHelper.onAttach(base, "en"));
        }catch (Exception e){

        }
        try{
            MultiDex.install(base);
        }catch (Exception e){

        }
    }
}

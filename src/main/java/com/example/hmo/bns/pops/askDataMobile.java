/*
 * Asks about data saving on mobile data, reusing the battery dialog with its own layout, setting
 * 17 and never-ask flag.
 */
package com.example.hmo.bns.pops;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Offers to turn on data saving (setting 17) while on mobile data. Never stops the question
 * (Tools.neverAskMobileDataUse).
 */
public class askDataMobile extends askBatterySaving {

    /**
     * Sets fields before onCreateDialog runs; turnOn stays true, so yes turns saving on.
     */
    public askDataMobile() {
        layout = R.layout.pop_ask_data_mobile;
        settingId = 17;
    }

    @Override
    protected void neverAsk() {
        Tools.neverAskMobileDataUse(getActivity());
    }
}

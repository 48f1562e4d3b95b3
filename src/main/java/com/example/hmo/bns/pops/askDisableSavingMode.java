/*
 * Asks whether to turn saving mode off, reusing the battery dialog with its own layout, setting
 * 19, turnOn false and never-ask flag.
 */
package com.example.hmo.bns.pops;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Offers to turn off the always-on saving mode (setting 19) while on Wi-Fi with enough battery.
 * Never stops the question (Tools.neverAskDisallowSavingMode).
 */
public class askDisableSavingMode extends askBatterySaving {

    public askDisableSavingMode() {
        layout = R.layout.pop_ask_disable_saving_mode;
        settingId = 19;
        // With false, yes turns the setting off and shows its off toast.
        turnOn = false;
    }

    @Override
    protected void neverAsk() {
        Tools.neverAskDisallowSavingMode(getActivity());
    }
}

/*
 * Asks once whether to change one saving setting, with yes, no and never buttons. The protected
 * fields pick the layout, the setting id and whether yes turns it on or off, and neverAsk records
 * "never"; subclasses set these in their constructors, before onCreateDialog reads them. Yes looks
 * up the setting, applies it and shows its matching toast; no only closes, so the question can
 * come back later.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.tools.Tools;

/**
 * Offers to turn on battery saving (setting 18) when the battery is low. Never stops the question
 * (Tools.neverAskBatteryUse). askDataMobile and askDisableSavingMode ask the same way about their
 * own setting.
 */
public class askBatterySaving extends DialogFragment {

    /**
     * Read in onCreateDialog; subclasses replace it in their constructors.
     */
    protected int layout = R.layout.pop_ask_battery_saving;
    protected int settingId = 18;
    /**
     * Yes turns the setting on when true and off when false; it also picks which toast text is
     * shown.
     */
    protected boolean turnOn = true;

    protected void neverAsk() {
        Tools.neverAskBatteryUse(getActivity());
    }

    private Button yes;
    private Button no;
    private Button never;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The subclass layout must have buttons with ids yes, no and never, since all three are
        // cast and given listeners.
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        yes = (Button) dialog.findViewById(R.id.yes);
        no = (Button) dialog.findViewById(R.id.no);
        never = (Button) dialog.findViewById(R.id.never);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getSetting searches the list getSettings builds.
                    Setting.getSettings(getActivity());
                    Setting setting = Setting.getSetting(settingId);
                    // If the lookup or update throws, the error is dropped: no toast is shown, but
                    // the dialog still closes.
                    setting.updateActive(turnOn, getActivity());
                    Toast.makeText(getActivity(), turnOn ? setting.getToastActive() : setting.getToastDesactive(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is recorded before the dialog closes.
                neverAsk();
                dismiss();
            }
        });

        return dialog;
    }

}

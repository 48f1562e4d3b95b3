/*
 * Presents the notification preferences as a single-column list in a bottom dialog. onCreateDialog
 * reads the current Setting entries, gives NotifAdapter its own list and attaches it. The adapter
 * handles every toggle, so the dialog's only action is closing. getInstance hands out one shared
 * fragment.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NotifAdapter;
import com.example.hmo.bns.models.Setting;

import java.util.ArrayList;

/**
 * The notification toggles (Setting.getNotificationsSettings), switched by NotifAdapter, which
 * stores them and sends the preferences to the server.
 */
public class notificationsSettings extends DialogFragment {

    /**
     * Created by the first getInstance call and reused for every later one.
     */
    private static DialogFragment dialogFragment;

    private RecyclerView mRecyclerView;
    private NotifAdapter mAdapter;
    private Button close;

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new notificationsSettings();
        }

        return dialogFragment;
    }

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

        dialog.setContentView(R.layout.pop_notifications_settings);
        // Full width with the height wrapping the rows, anchored at the bottom of the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        close = (Button) dialog.findViewById(R.id.close);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.settingsList);
        // A one-column vertical staggered grid, which lays out like a plain list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // A copy: getNotificationsSettings refills one shared list, which the server update
        // thread does again after every toggle.
        mAdapter = new NotifAdapter(new ArrayList<Setting>(Setting.getNotificationsSettings(getActivity())), getActivity());
        // Settings are read on the main thread each time the dialog is built, so reopening shows
        // the current values.
        mRecyclerView.setAdapter(mAdapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; there is no save step here.
                dismiss();
            }
        });

        return dialog;
    }

}

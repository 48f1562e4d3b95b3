/*
 * Shows a notice dialog near the top of the screen, full width and as tall as its content, from
 * the pop_respect_users layout; each of its three controls just closes it.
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
import android.widget.ImageView;

import com.example.hmo.bns.R;

public class poprespectusers  extends DialogFragment {

    private Button okbtntxt;
    private View okbtn;
    private ImageView closebtn;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    final Dialog dialog = new Dialog(getActivity());
    WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
    // Copies the current attributes so that only the enter and exit animation style changes.
    lWindowParams.copyFrom(dialog.getWindow().getAttributes());
    lWindowParams.windowAnimations = R.style.DialogAnimation;
    dialog.getWindow().setAttributes(lWindowParams);
    // The title feature has to be requested before the content view is set.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.setContentView(R.layout.pop_respect_users);

    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Top gravity places the dialog at the upper edge, centred horizontally.
    dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    okbtntxt = (Button) dialog.findViewById(R.id.okbtntxt);
    okbtn = dialog.findViewById(R.id.okbtn);
    closebtn = (ImageView) dialog.findViewById(R.id.closebtn);

    // The text button, the okbtn view and the close image all dismiss the fragment, so tapping any
    // of them closes the dialog.
    okbtntxt.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    });

    okbtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    });
    closebtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    });

        dialog.show();
        return dialog;
    }
}

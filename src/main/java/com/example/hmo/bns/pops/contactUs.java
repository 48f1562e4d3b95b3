/*
 * Collects a reply address and a message and sends them with DAO.contactUs. getInstance hands out
 * one shared fragment for the whole process. The send button checks that both fields have text,
 * then sends, thanks the user and closes. Any exception while sending shows a failure toast and
 * leaves the dialog open.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;

/**
 * Contact form: an email to answer to and a message, both required, sent with DAO.contactUs
 * (which sends on its own thread).
 */
public class contactUs extends DialogFragment {

	private EditText email;
	private EditText message;
	private Button send;
	private Button cancel;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DialogFragment dialogFragment;

	/**
	 * Every call after the first returns the same fragment object.
	 */
	public static DialogFragment getInstance() {

		 if(dialogFragment == null) {

		        dialogFragment = new contactUs();

		    }

		    return dialogFragment;

		}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){

		final Dialog dialog = new Dialog(getActivity());

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setAttributes(lp);

		// requestFeature must come before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(R.layout.pop_contact_us);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		send = (Button) dialog.findViewById(R.id.send);
		cancel = (Button) dialog.findViewById(R.id.cancel);
		email = (EditText) dialog.findViewById(R.id.email);
		message = (EditText) dialog.findViewById(R.id.message);

		send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	try{
					// Only empty fields are refused; text of only spaces counts as filled, and the
					// email format is not checked.
					if(!email.getText().toString().isEmpty() && !message.getText().toString().isEmpty()){

						// The send runs on DAO's own thread, so the thanks below is shown before
						// the server answers.
						DAO.contactUs(email.getText().toString(), message.getText().toString());

		            	Toast.makeText(getActivity(), getActivity().getString(R.string.We_got_your_message_Thank_you), Toast.LENGTH_LONG).show();
		            	dismiss();
					}else{
						Toast.makeText(getActivity(),getActivity().getString(R.string.pleasefillthefeild), Toast.LENGTH_SHORT).show();
					}

            	}catch (Exception e){
	            	// Reached only if something throws before dismiss, so the user can try again
	            	// in the same dialog.
	            	Toast.makeText(getActivity(), getActivity().getString(R.string.Failed_please_contact_us_later_Thank_you), Toast.LENGTH_LONG).show();
            	}
            }
        });

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	dismiss();
            }
        });

		return dialog;
	}
}

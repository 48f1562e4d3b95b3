/*
 * Shows a bottom-anchored dialog whose WebView loads a fixed privacy page with JavaScript enabled,
 * and a button that closes it.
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
import android.webkit.WebView;
import android.widget.Button;

import com.example.hmo.bns.R;

public class privacyPolicy extends DialogFragment {
	

	/**
	 * Filled on the first getInstance call and returned on every later one.
	 */
	private static DialogFragment dialogFragment;
	private Button close;

	private WebView webview;

	public static DialogFragment getInstance() {

		 if(dialogFragment == null) {
			 
		        dialogFragment = new privacyPolicy();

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
		
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.pop_privacy_policy);
		// Full width, but the height follows the content, so the sheet sits at the bottom instead
		// of filling the screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


		
		webview = (WebView) dialog.findViewById(R.id.webview);
		close = (Button) dialog.findViewById(R.id.close);
		
		webview.setVisibility(View.VISIBLE); 
		// Enabled before loadUrl so the page's scripts run on the first load.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://app.example/privacy/");
		webview.setHorizontalScrollBarEnabled(false);


		close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v){
            	// Dismisses the Dialog object directly rather than calling the fragment's dismiss.
            	dialog.dismiss();
            }
        });
		

		dialog.show();
		return dialog;
	}
}

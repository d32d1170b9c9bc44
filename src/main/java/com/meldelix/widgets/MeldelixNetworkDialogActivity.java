/*
 * Shows a dialog-styled prompt whose title, message and button labels come from intent extras. The
 * positive button gets NetworkConfirmListener with the "isCancelBut" flag and the "downloadUrl"
 * extra, and the negative button gets NetworkCancelListener. Both buttons also get touch listeners
 * that swap their background colors. The negative button is hidden unless "isCancelBut" is true,
 * and the back key ends the process.
 */
package com.meldelix.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldelix.android.R;

public class MeldelixNetworkDialogActivity extends Activity {
	private TextView titleView;
	private TextView messageView;
	Button positiveButton;
	Button negativeButton;
	Context appContext;

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.mst_network_dialog_textview_title);
		messageView = (TextView) findViewById(R.id.mst_network_activity_message);
		positiveButton = (Button) findViewById(R.id.mst_network_activity_positiveButton);
		negativeButton = (Button) findViewById(R.id.mst_network_activity_negativeButton);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mst_network_dialog_layout);
		appContext = this.getApplicationContext();
		bindViews();
		Intent intent = getIntent();
		String titleText = intent.getStringExtra("title");
		String messageText = intent.getStringExtra("message");
		String positiveText = intent.getStringExtra("confirmBut");
		String negativeText = intent.getStringExtra("cancelBut");
		// Defaults to false, so a launcher that omits the extra gets a single-button prompt.
		boolean isCancelBut = intent.getBooleanExtra(
				"isCancelBut", false);
		final String downloadUrl = intent
				.getStringExtra("downloadUrl");
		intent.getStringExtra("filePath");
		titleView.setText(titleText);
		messageView.setText(messageText);
		positiveButton.setText(positiveText);
		positiveButton.setBackgroundResource(R.color.mst_bule);
		positiveButton.setOnClickListener(new NetworkConfirmListener(this, isCancelBut, downloadUrl));
		positiveButton.setOnTouchListener(new NetworkTouchListener(this));
		// When hidden with GONE, the negative button is still labeled and given listeners below;
		// it simply cannot be reached.
		if(!isCancelBut){
			negativeButton.setVisibility(View.GONE);
		}
		negativeButton.setText(negativeText);
		negativeButton.setBackgroundResource(R.color.mst_lightgray);
		negativeButton.setOnClickListener(new NetworkCancelListener(this));
		negativeButton.setOnTouchListener(new NetworkCancelTouchListener(this));
		// Outside touches do not dismiss this window.
		this.setFinishOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any back key event, down or up, kills the process at once, so the super call below
			// is not reached for it.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
}

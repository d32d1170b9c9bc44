/*
 * Shows a URL from the intent extras in a WebView under a toolbar with one exit button, building
 * every view in code without a layout resource. The int extra type picks the size: 0 fills the
 * screen, and any other value gives a smaller box centered on the display. A ProgressDialog is
 * shown right after the load starts. The back key steps through the WebView history before it
 * closes the activity.
 */
package com.meldelix.basic.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.core.Logger;
import com.meldelix.basicsdk.R;

@SuppressLint("SetJavaScriptEnabled")
public class MeldelixWebViewActivitySimple extends Activity {
	private WebView webView;
	private ProgressDialog progressDialog;
	private RelativeLayout rootLayout;
	
	//显示Progress
	public void showProgress() {
		// A second call while the dialog is already showing returns here, so the dialog is not
		// shown twice.
		if(progressDialog != null && progressDialog.isShowing() == true)
			return;
		
		progressDialog.show();
	}
	
	public void hideProgress() {
		// Dismisses only when showing, so repeated hide calls have no effect.
		if(progressDialog != null && progressDialog.isShowing() == true)
		{
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// A missing type extra defaults to 0, which selects the full-screen layout.
		int iType = bundle.getInt("type", 0);
		String strUrl = bundle.getString("url");
		Logger.logDebug("type:"+iType);
		Logger.logDebug("url:"+strUrl);
		
		//set display
		setRequestedOrientation(BasicSDK.screenOrientation);
		
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		Display d = this.getWindowManager().getDefaultDisplay(); 
		int iWidth = d.getWidth();
		int iHeight = d.getHeight();
		
		webView = new WebView(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading. please wait…");
		
		
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout toorBar = new RelativeLayout(this);
		RelativeLayout.LayoutParams l;
		if(iType == 0)
		{
			l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		else
		{
			// Example: on a 1080x1920 display the box becomes 1000x1720, and the two rules below
			// center it both ways.
			iWidth -= 80;
			iHeight -= 200;
			l = new RelativeLayout.LayoutParams(iWidth, iHeight);
			l.addRule(RelativeLayout.CENTER_VERTICAL);
			l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
		rootLayout.addView(contentLayout, l);

		
		ImageButton btnBack = new ImageButton(this);
		
		
	    // The vertical LinearLayout stacks the toolbar above the WebView.
	    contentLayout.addView(toorBar,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    contentLayout.addView(webView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    
	    RelativeLayout.LayoutParams r2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Keeps the exit button at the right edge of the toolbar.
	    r2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    toorBar.addView(btnBack, r2);
		
		btnBack.setBackgroundResource(R.drawable.mst_exit);
		btnBack.setOnClickListener(new ExitClickListener(this));
		

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new SimpleChromeClient(this));
		webView.setWebViewClient(new SimpleWebViewClient(this));
		
		webView.loadUrl(strUrl);
		
		showProgress();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
	    // Back with history goes back one page and consumes the key, so the activity stays open.
	    if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) 
	    { 
	        webView.goBack(); 
	        return true; 
	    }
	    
	    // Back with no history finishes the activity; other keys get the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        this.finish();
	    }
	    return super.onKeyDown(keyCode, event); 
	}
}

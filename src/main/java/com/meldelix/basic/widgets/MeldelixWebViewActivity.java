/*
 * Hosts a WebView that loads the URL from the launching intent's url extra, under a toolbar with
 * back, forward, refresh and title views. In onCreate, the layout must be set before initViews
 * looks up the views. initViews must run before setupWebView and setupClickListeners, which attach
 * clients and listeners to those fields and start the load. The package-private views, handler and
 * touch coordinates are shared with MeldelixWebViewClient, WebViewTouchListener and
 * MeldelixHandler. The first two post what codes to handler, and the handler changes the views on
 * the main thread.
 */
package com.meldelix.basic.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basicsdk.R;

public class MeldelixWebViewActivity extends Activity
{
	/**
	 * The what codes sent by MeldelixWebViewClient and WebViewTouchListener and switched on in
	 * MeldelixHandler.
	 */
	static final int MSG_HIDE_TOOLBAR = 1;
	static final int MSG_SHOW_TOOLBAR = 2;
	static final int MSG_SET_TITLE = 3;
	static final int MSG_FORWARD_ENABLED = 4;
	static final int MSG_BACK_ENABLED = 5;
	static final int MSG_BACK_DISABLED = 6;
	static final int MSG_FORWARD_DISABLED = 7;

	private String url = "";
	WebView webView;
	private View backLayout;
	View toolbarLayout;
	ImageButton backButton;
	ImageButton forwardButton;
	private ImageButton refreshButton;
	TextView titleView;

	/**
	 * Only WebViewTouchListener writes these: startY on finger down and endY on each move, and
	 * their difference picks hide or show.
	 */
	float startY = 0.0f;
	float endY = 0.0f;

	@SuppressLint("HandlerLeak")
	Handler handler = new MeldelixHandler(this);
	
	private void initViews()
	{
		webView = (WebView)findViewById(R.id.mst_webview);
		backLayout = findViewById(R.id.mst_back_linearlayout);
		toolbarLayout = findViewById(R.id.mst_webview_linearlayout_02);
		backButton = (ImageButton)findViewById(R.id.mst_webview_back);
		forwardButton = (ImageButton)findViewById(R.id.mst_webview_forward);
		refreshButton = (ImageButton)findViewById(R.id.mst_webview_refresh);
		titleView = (TextView)findViewById(R.id.mst_webview_title);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new MeldelixChromeClient(this));
		webView.setWebViewClient(new MeldelixWebViewClient(this));
		
		backButton.setOnClickListener(new BackClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		
		webView.setOnTouchListener(new WebViewTouchListener(this));

		// Loading comes last, so both clients are attached before the first page callbacks arrive.
		this.webView.loadUrl(this.url);
	}
	
	private void setupClickListeners()
	{
		this.backLayout.setOnClickListener(new BackLayoutClickListener(this));
		this.refreshButton.setOnClickListener(new RefreshClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(BasicSDK.screenOrientation);
		setContentView(R.layout.mst_webview_act_main);
		
		this.url = getIntent().getExtras().getString("url");
		initViews();
		setupWebView();
		setupClickListeners();
		
	}


}

/*
 * Shows the bundled readme page in a full-screen WebView under a thin horizontal progress bar, and
 * closes itself in one of two ways: page script calls onC() on the object exposed as J2A, or a
 * timer started at the end of initWebView sees more than 8000 ms elapsed. onStop cancels that
 * timer, so a stopped instance no longer closes on its own.
 */
package com.a.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint( "SetJavaScriptEnabled" )
public class DispActivity extends Activity {
	protected WebView wb           = null;
	protected ProgressBar pbProgress   = null;
	protected TextView tvWebViewTitle    = null;
	//等待超时时间
	Timer mTimer = new Timer();
	protected Activity mThis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWebView();
	}

	@Override
    protected void onStop(){
		// A cancelled Timer can't take new tasks, so startCloseTimer() only works on a fresh instance,
		// whose field makes a new Timer.
		if (mTimer != null) {mTimer.cancel();}
    	super.onStop();
    }

	protected void initWebView() {

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		tvWebViewTitle = new TextView(this);
		tvWebViewTitle.setGravity(Gravity.CENTER);
		pbProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		wb    = new WebView(this);
		
		// addView's integer sizes are pixels, so the bar is 3 pixels tall, and the WebView's
		// MATCH_PARENT height takes the rest of the vertical layout.
		root.addView(pbProgress,      LinearLayout.LayoutParams.MATCH_PARENT, 3);
		root.addView(wb,      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(root);

		String url = "file:///android_asset/readme.html";

		//开启缩放
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(true);
		wb.getSettings().setUseWideViewPort(true); 
		wb.getSettings().setLoadWithOverviewMode(true);
		wb.loadUrl(url);
		
		wb.setWebViewClient(new WebViewClient());
		wb.setWebChromeClient(new WebChromeClient());
		wb.getSettings().setDisplayZoomControls(false);
		// Page script calls this as J2A.onC(), and only methods marked @JavascriptInterface can be
		// reached this way.
		wb.addJavascriptInterface(new J2A(this), "J2A");
		
		WebSettings wbs = wb.getSettings();
		wbs.setDomStorageEnabled(true);
		wbs.setDefaultTextEncodingName("UTF-8");
        wbs.setAllowContentAccess(true);
        wbs.setAllowFileAccess(true);
        wbs.setAllowFileAccessFromFileURLs(false);
        wbs.setAllowUniversalAccessFromFileURLs(true);
		wbs.setJavaScriptEnabled(true);
		// The mixed-content mode is set only on API levels above 21.
		if (Build.VERSION.SDK_INT > 21) {
			wb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		startCloseTimer();
	}
	
	protected void startCloseTimer() {
		mThis = this;
		// Elapsed time is measured from this moment, and the check is strictly greater than. A
		// tick at 8000 ms leaves the activity open, while a tick at 8001 ms calls finish().
		long tStart = System.currentTimeMillis();
		TimerTask closeTask = new TimerTask() {
			@Override
			public void run() {
				try {
					long curTick = System.currentTimeMillis();
					// tStart is captured once, so once more than 8000 ms have passed every tick
					// calls finish() again until the timer is cancelled.
					if (curTick - tStart > 8000) {mThis.finish();}
				} catch (Exception e) {e.printStackTrace();}
			}
		};
		//开启定时器
		mTimer.schedule(closeTask, 0, 1);
	}
	
	/**
	 * Opens this screen from another activity with an explicit Intent that carries no extras.
	 */
	public static void start(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, DispActivity.class);
		act.startActivity(intent);
	}
	
	/**
	 * Keeps the activity it was built with and finishes it when onC() is called, doing nothing if
	 * that reference is null.
	 */
	private class J2A {
		private Activity mAct = null;
		public J2A(Activity act) {mAct = act;}

		@JavascriptInterface
		public void onC() {
			if (mAct != null) {
				mAct.finish();
			}
		}
	}
}

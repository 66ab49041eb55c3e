package com.mimeren.dpaylib.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mimeren.dpaylib.Dpay;
import com.mimeren.dpaylib.Order;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChildBrowser {
	protected static final String LOG_TAG = "ChildBrowser";
	
	/**
	 * Set by setAppkey and read by JSInterface when it builds an OrderState; stays null if
	 * setAppkey is never called.
	 */
	String appKey = null;

	/**
	 * The WebView showing the pay pages.
	 */
	WebView webview;

	/**
	 * External dialog used to display the Webview as a popover.
	 */
	Dialog dialog;

	/**
	 * Thin horizontal bar laid over the top of the webview; the WebChromeClient updates its
	 * progress and the WebViewClient hides it when a page finishes.
	 */
	ProgressBar bar;

	Activity activity;
	
	Dpay.Callback callback;
	
	Order order;

	/**
	 * Constructor.
	 */
	public ChildBrowser(Activity activity, Dpay.Callback callback, Order order) {
		this.activity = activity;
		this.callback = callback;
		this.order = order;
	}
	
	public void setAppkey(String appKey) {
		this.appKey = appKey;
	}
	
	void setActivity(Activity act) {
		this.activity = act;
	}
	
	void setCallback(Dpay.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Compares scheme and host ignoring case, and port exactly; Uri.getPort gives -1 when no port
	 * is written, so a host without a port and the same host with an explicit 443 do not match.
	 * Returns false for a null input or a first URL without scheme or host.
	 */
	private static boolean sameOrigin(String first, String second) {
		if (first == null || second == null) {
			return false;
		}
		Uri a = Uri.parse(first);
		Uri b = Uri.parse(second);
		return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
				&& a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
				&& a.getPort() == b.getPort();
	}

	/**
	 * Display a new browser with the specified URL.
	 * 
	 * @param url
	 *            The url to load.
	 * @return An empty string.
	 */
	public String showWebPage(final String url) {
		// The work runs later on the UI thread, so the method returns the empty string before
		// dialog and webview exist; loadUrl and destroy must not be called until this runnable has
		// run.
		activity.runOnUiThread(new Runnable() {
			
			private int dpToPixels(int dp) {
			    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
			    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
			}

			@Override
			public void run() {
				dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar) {

					@Override
					public boolean onKeyUp(int keyCode, KeyEvent event) {
						boolean override = false;
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.isTracking() && !event.isCanceled()) {
							if (webview.canGoBack()) {
								webview.goBack();
							} else {
								onBackPressed();
							}
							override = true;
						}
						return override;
					}
				};

				dialog.getWindow()
						.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				// Fires on every dismissal except through destroy, which removes this listener
				// first.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface di) {
						Log.d(LOG_TAG, "pay dialog dismissed.");
						callback.onPayUIDismissed(order);
					}
				});

				RelativeLayout main = new RelativeLayout(activity);

				// Toolbar layout
				RelativeLayout toolbar = new RelativeLayout(activity);
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeParams.leftMargin = 0;
				relativeParams.topMargin = 0;
				relativeParams.height = this.dpToPixels(20);
				toolbar.setLayoutParams(relativeParams);

				toolbar.setGravity(Gravity.CENTER_HORIZONTAL);
				
				bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
				LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				progressParams.leftMargin = this.dpToPixels(0);
				progressParams.height = this.dpToPixels(4);
				bar.setLayoutParams(progressParams);
				// Starts the bar at a random value below 80, which the first onProgressChanged
				// then replaces.
				bar.setProgress((int)(Math.random() * 80));
				bar.setVisibility(View.VISIBLE);

				// Keeps the first page's URL under a separate name because the alert handler's own
				// url parameter shadows url.
				final String pageUrl = url;

				// WebView
				webview = new WebView(activity);
				webview.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				webview.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						bar.setProgress(newProgress);
					}

					@Override
					public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			            final String PREFIX = "dpay://android/";
						String method = null, params = null;
						// Only messages beginning with the prefix are treated as commands; any
						// other alert goes to the log and default handling at the end.
						if (message != null && message.indexOf(PREFIX ) == 0) {
							String PATTERN  = "^dpay://android/([a-zA-Z0-9]+)/(.*)$";
				            Pattern cpattern = Pattern.compile(PATTERN, Pattern.MULTILINE | Pattern.DOTALL);
				            Matcher cmatcher = cpattern.matcher(message);
				            if (cmatcher.find() && cmatcher.groupCount() >= 2) {
					            method = cmatcher.group(1);
					            params = cmatcher.group(2);
				            }
				            
				            if (method == null) {
				    			Log.w("dpay", "webview onjsalert for url: " + url + " with message: " + message);
				    			return super.onJsAlert(view, url, message, result);
				            } else if (!"dissmiss".equals(method)
				            		&& !sameOrigin(url, pageUrl)
				            		&& !sameOrigin(url, Settings.SERVER_URL)) {
				            	// Commands other than dissmiss are run only for alerts from a page
				            	// with the same origin as the first URL or SERVER_URL; returning
				            	// false leaves the alert to WebView's default handling.
				            	Log.w("dpay", "dpay js alert ignored for url: " + url);
				            	return false;
				            } else {
				            	if ("dissmiss".equals(method)) {
				            		new JSInterface(callback, ChildBrowser.this).dismiss();
				            		// dissmiss and onPageReturn consume the alert and confirm it, so
				            		// the page's alert call returns. alipay, wpay and tenpay also
				            		// fall through to the log line and default handling below.
				            		result.confirm();
				            		return true;
				            	} else if ("onPageReturn".equals(method)) {
				            		new JSInterface(callback, ChildBrowser.this).onPageReturn(params);
				            		result.confirm();
				            		return true;
				            	} else if ("alipay".equals(method)) {
				            		new JSInterface(callback, ChildBrowser.this).alipay(params);
				            	} else if ("wpay".equals(method)) {
				            		new JSInterface(callback, ChildBrowser.this).wpay(params);
				            	} else if ("tenpay".equals(method)) {
				            		new JSInterface(callback, ChildBrowser.this).tenpay(params);
				            	} else {
				        			// A valid prefix and origin with an unknown method name runs
				        			// nothing.
				        			Log.w("dpay", "no method found for dpay js alert");
				                    return false;
				            	}
				            } 
				        }
						Log.w("dpay", "webview onjsalert for url: " + url + " with message: " + message);
						return super.onJsAlert(view, url, message, result);
					}
				});
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// onPageStarted shows the bar again for the next load.
						bar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						bar.setVisibility(View.VISIBLE);
						Log.d("dpay", "dpay open url: " + url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// Any load error replaces the page with the error page bundled in the
						// app's assets.
						view.loadUrl("file:///android_asset/dpaylib/errpage/error.html");
					}
					
					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// Cancelling stops the load on any certificate error, so a page with a
						// rejected certificate is not shown.
						handler.cancel();
					}
				});
				WebSettings webSettings = webview.getSettings();
				// JavaScript has to stay on, because page commands arrive only through alert calls
				// handled by the WebChromeClient above.
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setPluginsEnabled(true);
				webSettings.setDomStorageEnabled(true);
				// With no cache, each load fetches the pay pages from the network.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webSettings.setAppCacheEnabled(false);
				webview.setId(6);
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.getSettings().setUseWideViewPort(true);
				

				webview.requestFocus();
				webview.requestFocusFromTouch();
				
				webview.loadUrl(url);

				// The bar is added after the webview, so it is drawn over the webview's top edge.
				main.addView(webview);
				main.addView(bar);

				// The size is set on a copy of the current window attributes and applied after
				// show(), making the dialog fill the screen.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				lp.height = WindowManager.LayoutParams.FILL_PARENT;

				dialog.setContentView(main);
				dialog.show();
				dialog.getWindow().setAttributes(lp);
			}
		});
		return "";
	}

	public void loadUrl(final String url) {
		// Shows the dialog again before loading, so a provider's result page appears in the same
		// webview as the pay pages.
		dialog.show();
		assert webview != null;
		webview.loadUrl(url);
	}

	/**
	 * Dismisses the dialog without notifying the dismiss listener.
	 */
	void destroy() {
		// Clearing the listener first means no onPayUIDismissed is reported here;
		// JSInterface.dismiss reports it itself, once.
		dialog.setOnDismissListener(null);
		dialog.dismiss();
	}

}

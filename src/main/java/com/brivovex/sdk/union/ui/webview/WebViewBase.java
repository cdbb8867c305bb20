/*
 * Sets up the web view for the SDK's pages: JavaScript on, the shared JavaInterface under its
 * name, and clients that pass load progress and page end to one IPageLoader. The setters forward
 * listeners into JavaInterface, and setIFileChoser swaps in a new chrome client.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

/** The X5 web view of the SDK's pages, with the page's JavaInterface. */
public class WebViewBase extends WebView {

	private final JavaInterface javaInterface = new JavaInterface();
	private WebViewBaseChromeClient chromeClient = new WebViewBaseChromeClient();
	private IPageLoader pageLoader;

	public WebViewBase(Context context) {
		this(context, null);
	}

	public WebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(javaInterface, JavaInterface.NAME);
		setWebChromeClient(chromeClient);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Page end is reported only while a loader is set; earlier ends are not replayed.
				if (pageLoader != null) {
					pageLoader.onPageFinished();
				}
			}
		});
	}

	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
		chromeClient.setPageLoader(pageLoader);
	}

	/** The activity that takes the page's file uploads and its messages. */
	public void setIFileChoser(ILogin iLogin) {
		// A fresh chrome client replaces the old one, so the current loader is handed to it again;
		// without this, progress would stop reaching the loader.
		chromeClient = new WebViewBaseChromeClient(iLogin);
		chromeClient.setPageLoader(pageLoader);
		setWebChromeClient(chromeClient);
		javaInterface.setILogin(iLogin);
	}

	public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
		javaInterface.setQuitInterface(quitInterface);
	}

	public void setWebPayInterface(JavaInterface.WebPayInterface webPayInterface) {
		javaInterface.setWebPayInterface(webPayInterface);
	}
}

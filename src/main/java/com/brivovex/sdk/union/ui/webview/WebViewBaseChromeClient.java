/*
 * Web chrome client that forwards page load progress to an IPageLoader and turns each file-chooser
 * request into an image picker launched from the ILogin host, after storing the page's callback
 * there for onActivityResult to answer.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

public class WebViewBaseChromeClient extends WebChromeClient {
	/**
	 * Leaves iLogin unset, so this form suits only uses that never open a file chooser.
	 */
	public WebViewBaseChromeClient() {}

	private IPageLoader pageLoader;
	private ILogin iLogin;
	private ValueCallback mUploadMessage;
	//	文件选择器的返回码
	public final static int FILE_CHOOSER_RESULT_CODE = 10000;

	public WebViewBaseChromeClient(ILogin iLogin) {
		this.iLogin = iLogin;
	}

	@Override
	public void onProgressChanged(WebView view,int newProgress) {
		super.onProgressChanged(view,newProgress);
		// setPageLoader must be called before the first progress event.
		pageLoader.onProgressChanged(newProgress);
	}

	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
	}

	/**
	 * 关于文件选择器
	 */
	public void openFileChooser(ValueCallback uploadMessage) {
		iLogin.setUploadMessage(uploadMessage);
		openImageChooserActivity();
	}

	public void openFileChooser(ValueCallback uploadMsg,String acceptType) {
		iLogin.setUploadMessage(uploadMsg);
		openImageChooserActivity();
	}

	@Override
	public void openFileChooser(ValueCallback uploadMsg,String acceptType,String capture) {
		iLogin.setUploadMessage(uploadMsg);
		openImageChooserActivity();
	}

	@Override
	public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
		iLogin.setUploadMessageAboveL(filePathCallback);
		openImageChooserActivity();
		return true;
	}

	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// Only an Activity host can launch the picker; otherwise the stored callback is left
		// unanswered.
		if (iLogin instanceof Activity) {
			((Activity) iLogin).startActivityForResult(Intent.createChooser(i,"Image Chooser"),FILE_CHOOSER_RESULT_CODE);
		}
	}
}

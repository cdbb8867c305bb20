/*
 * Host contract for a web view: holds both file-upload callbacks from the chrome client, runs
 * script, and takes messages and payment completion.
 */
package com.brivovex.sdk.union.ui.iapi;

import com.tencent.smtt.sdk.ValueCallback;

public interface ILogin {

	//	文件上传
	void setUploadMessage(ValueCallback uploadMessage);

	ValueCallback getUploadMessage();

	void setUploadMessageAboveL(ValueCallback uploadMessage);

	ValueCallback getUploadMessageAboveL();

	void	handleMessage(String msg);

	void	loadJs(String url);

	void	payFinish();
}

package com.brivovex.sdk.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** Tells a new player the account and password just made, and that a picture of them was saved. */
public class SignUpPromptFragment extends DialogFragment {

	private static String userName;
	private static String password;

	public static void signUpInfo(String name, String pwd) {
		userName = name;
		password = pwd;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("注册成功")
				.setMessage("账号：" + userName + "\n密码：" + password + "\n账号密码截图已保存到相册，请妥善保管")
				.setPositiveButton("我知道了", null)
				.create();
	}
}

/*
 * Gives the screens a base on the support library's FragmentActivity. onCreate stores the activity
 * as context for subclasses, and findDeniedPermissions filters a set of permissions down to those
 * not yet granted.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：support FragmentActivity，保存上下文，提供权限检查
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** 上下文 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * 获取权限集中尚未授予的权限
	 */
	public List<String> findDeniedPermissions(String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				denied.add(perm);
			}
		}
		// Empty when every permission is granted; the order follows the input.
		return denied;
	}
}

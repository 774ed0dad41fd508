/*
 * Reports whether the device runs Android API level 23 or newer.
 */
package com.dalvevel.shuqian.utils;

import android.os.Build;

/**
 * 权限相关工具类
 */
public class PermissionUtils {

	/**
	 * 判断当前系统版本是否为6.0及之后
	 */
	public static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

}

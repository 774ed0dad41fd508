/*
 * Checks whether Wi-Fi or mobile data is connected through ConnectivityManager, and opens the
 * system wireless settings screen. checkNet combines the two private per-type probes. As a side
 * effect, it sets the shared GlobalParams.isWap flag when a mobile connection has a default proxy
 * host.
 */
package com.dalvevel.shuqian.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.dalvevel.shuqian.GlobalParams;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络检测工具类
 */
public class NetUtil {


	public static boolean checkNet(Context context) {
		boolean isWifi = isWifiConnection(context);
		boolean isMobile = isMobileConnection(context);
		boolean result = isWifi || isMobile;
		if (result) {
			if (isMobile) {
				// This is only reached for mobile links, where a non-blank default proxy host
				// marks WAP mode. The flag is only ever set to true here and never cleared.
				String ip = Proxy.getDefaultHost();
				if (StringUtils.isNotBlank(ip)) {
					GlobalParams.isWap = true;
				}
			}
		}
		return result;
	}

	private static boolean isMobileConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != info) {
			return info.isConnected();
		}
		return false;
	}

    // 检测Wifi 网络
	private static boolean isWifiConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != info) {
			return info.isConnected();
		}
		return false;
	}

	public static void openWirelessSettings(Context context) {
		if (null != context) {
			// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity
			// context such as the application context.
			context.startActivity((new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
		}
	}

}

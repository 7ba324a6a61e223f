package com.tellarel.app.android.ui.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

	/**
	 * 比较版本号
	 * 
	 * @param versionA
	 * @param versionB
	 * @return
	 */
	public static int compareVersion(String versionA, String versionB) {
		String versionAList[] = versionA.split("\\.");
		String versionBList[] = versionB.split("\\.");
		/* 版本号相同 */
		if (versionA.equals(versionB)) {
			return 0;
		} else {
			/* 依次比较大、中、小版本号, 缺少的部分按0计 */
			for (int i = 0; i < Math.max(versionAList.length, versionBList.length); i++) {
				int partA = i < versionAList.length ? Integer.parseInt(versionAList[i]) : 0;
				int partB = i < versionBList.length ? Integer.parseInt(versionBList[i]) : 0;
				if (partA != partB) {
					return partA < partB ? -1 : 1;
				}
			}
			return 0;
		}
	}

	/**
	 * 获取版本名字
	 * 
	 * @param c
	 * @return
	 */
	public static String getVersionName(Context c) {
		String vName = null;
		try {
			// ---get the package info---
			PackageManager pm = c.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			vName = pi.versionName;

		} catch (Exception e) {
			Logger.error("获取版本号失败 " + e.getMessage());
		}
		return vName;

	}

	/**
	 * 获取版本号（内部标识）
	 * 
	 * @param c
	 * @return
	 */
	public static int getVersionCode(Context c) {
		int vCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = c.getPackageManager();
			// Use getPackageInfo to retrive versionCode and versionName
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			vCode = pi.versionCode;

		} catch (Exception e) {
			Logger.error("获取版本号失败 " + e.getMessage());
		}
		return vCode;

	}
}

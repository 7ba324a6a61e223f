/*
 * Holds the asset path of the icon font that bindTitle loads.
 */
package com.tellarel.app.android.common;

public class IconFonts {
	public static String fontPath="iconfont/iconfont.ttf";
}

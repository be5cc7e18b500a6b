/*
 * Holds the base request addresses; each ends in '?', so callers append a bare query string.
 */
package com.ixmerex.util;

public class Contant {
	public static String UCPKGNAME = "com.UCMobile";
	// 测试
	public static String INDEX_URL_TEST = "http://wap.service.example/wap.php?";
	// 正式
	public static String INDEX_URL_FORMAL = "http://wap.service.example/wap.php?";
	// 首页
	public static String INDEX_URL_MAIN = "http://wap.service.example/wap.php?a=android_bind_baidupush";
}

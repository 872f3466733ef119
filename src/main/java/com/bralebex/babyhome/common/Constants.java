/*
 * Holds load-mode codes and an image cache path, built once at class load by appending a fixed
 * subpath to SdCardTool's directory.
 */
package com.bralebex.babyhome.common;

import cn.welravia.wisdom.tools.SdCardTool;

public class Constants {


	public final static int LOAD_MODE_START   = 1;
	public final static int LOAD_MODE_REFRESH = 1;
	public final static int LOAD_MODE_MORE    = 2;
	
	public static String SDCARD_HAS_ROOT = SdCardTool.getSdcardDir();
	public static String SDCARD_IMAGECACHE = SDCARD_HAS_ROOT + "/babyhome/image/";
	
}

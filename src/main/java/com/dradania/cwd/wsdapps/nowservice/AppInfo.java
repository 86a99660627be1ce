/*
 * Reads this app's own version code and version name from the package manager, and holds fixed
 * paths under external storage.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class AppInfo
{
	/**
	 * Evaluated once when the class loads, so all three paths keep the storage root found at that
	 * moment.
	 */
	private static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/wsdapps/";
	final private static String LOG_PATH =  BASE_DIR + "NowDbgLogP";
	final private static String INDEX_PATH =  BASE_DIR + "IdxP.txt";
	static private int counter = 0;

	public static int getVersionCode(Context context)
	{
		PackageManager manager = context.getPackageManager();
		int versionCode = 0;
		// If the package lookup fails, the stack trace is printed and 0 is returned, so callers
		// cannot tell this apart from a real code of 0.
		try
		{
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context)
	{
		PackageManager manager = context.getPackageManager();
		String versionName = "";
		// On the same failure this returns the empty string it started with.
		try
		{
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
}

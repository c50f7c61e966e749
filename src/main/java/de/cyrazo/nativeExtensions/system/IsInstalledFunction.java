/*
 * Reports whether a package with the id in the first argument is installed. It asks the activity's
 * PackageManager for the package's PackageInfo and returns an FREObject true when one comes back.
 * If the lookup throws, as getPackageInfo does for an unknown package, control falls through to
 * return false.
 */
package de.cyrazo.nativeExtensions.system;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IsInstalledFunction implements FREFunction {

	private Activity _activity = null;

	public IsInstalledFunction(Activity activity) {
		_activity = activity;
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (NativeExtensionHandler.OUTPUT_DEBUG) Log.i("TVSatNativeExtension", "Extension initializing.");
		try 
		{
			// With no argument the call returns null rather than false.
			if(args == null || args.length == 0)
			{
				return null;
			}
			
			String appid = args[0].getAsString();
			PackageManager pm = _activity.getPackageManager();
			PackageInfo info = pm.getPackageInfo(appid, 0);
			if (info.packageName != "") {
				return FREObject.newObject(true);
			} 
		}
		catch (Exception e) {
			Log.i("TVSatNativeExtension", "StrictMode not enabled.");
		}

		FREObject fre;
		try 
		{
			// If even the false value cannot be built, null is returned.
			fre = FREObject.newObject(false);

		} 
		catch (Exception e) {
			if (NativeExtensionHandler.OUTPUT_DEBUG) Log.i("TVSatNativeExtension", "Extension initialized.");
			fre = null;
		}

		return fre;
	}
}

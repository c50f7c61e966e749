/*
 * Launches the installed app whose package id is the single argument. It uses the launch intent
 * the package manager reports for that package and starts it from the stored activity.
 */
package de.cyrazo.nativeExtensions.system;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StartApplicationFunction implements FREFunction {

	private Activity _activity = null;

	public StartApplicationFunction(Activity activity) {
		_activity = activity;
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try 
		{
			if(args != null && args.length == 1)
			{
				String appid = args[0].getAsString();
				Intent intent = _activity.getPackageManager().getLaunchIntentForPackage(appid);
				
				// An app without a launch intent yields null here, and the resulting exception is
				// caught below, so nothing starts and null is returned.
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				_activity.startActivity(intent);
			}
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Answers the support query from the AIR runtime with an FREObject wrapping false, or returns null
 * when that object cannot be created.
 */
package de.cyrazo.nativeextensions.networkinfo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/***
 * Returns false, or null if the result object could not be created.
 *
 */
public class IsSupportedFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		if (NativeExtensionHandler.OUTPUT_DEBUG)
			Log.i("NatworkInfoNativeExtension", "Android Extension initializing.");
		
		// Stays null if newObject throws, so the caller then receives null rather than a Boolean.
		FREObject ret = null;
		try {				
			ret = FREObject.newObject(false);
		} 
		catch (Exception e) {
			if (NativeExtensionHandler.OUTPUT_DEBUG)
				Log.i("TVSatNativeExtension", "Extension initialized.");			
		}
				
		return ret;
	}
}

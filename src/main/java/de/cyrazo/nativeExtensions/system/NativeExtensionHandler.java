/*
 * Entry point of the extension. Every createContext call returns a new NativeExtensionContext,
 * whatever the id, and OUTPUT_DEBUG switches on the debug logging checked in this package.
 */
package de.cyrazo.nativeExtensions.system;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtensionHandler implements FREExtension {

	public static boolean OUTPUT_DEBUG = false;
	
	@Override
	public FREContext createContext(String extId) {
		return new NativeExtensionContext();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

		if (OUTPUT_DEBUG) Log.i("TVSatNativeExtension", "Extension initialized..");
	}
}

package de.cyrazo.nativeextensions.networkinfo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtensionHandler implements FREExtension {

	// Log tag
	private static final String TAG = "NetworkInfoNativeExtension";
	
	// Should outputs be made for logging:
	public static boolean OUTPUT_DEBUG = false;
	
	// Interface methods
	
	// Creates the extension context.
	@Override
	public FREContext createContext(String contextType) {
		// Every call builds a new context; contextType is ignored, so every type gets the same
		// context class.
		return new NativeExtensionContext();
	}
	
	// Function gets called, when the extension gets initialized.
	@Override
	public void initialize() {
		// OUTPUT_DEBUG is a public mutable static that the function classes also read, so setting
		// it turns their logging on too.
		if (OUTPUT_DEBUG)
			Log.i(TAG, "Android Extension initialized..");		
	}
	// Function gets called, when the extension gets destroyed. 
	@Override
	public void dispose() {				
	}
}

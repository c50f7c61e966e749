package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, loaded by the runtime: creates the UDPExtensionContext.
 */
public class UDPExtension implements FREExtension
{
	/**
	 * Gates the debug logging of the UDP extension's classes.
	 */
	public static boolean OUTPUT_DEBUG = false;
	
	@Override
	public FREContext createContext(String contextType)
	{
		// contextType is ignored: every context created here is a UDPExtensionContext.
		return new UDPExtensionContext();
	}

	@Override
	public void initialize()
	{
		if (OUTPUT_DEBUG)
			Log.i("IPCamNativeAndroid", "UDPExtension initialized.");
	}

	@Override
	public void dispose()
	{
	}
	
	/**
	 * Formats an address int as Android keeps it, lowest byte first, as dotted text.
	 */
	public static String intToIp(int i)
	{
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
}

package de.cyrazo.nativeExtensions.UDP.extensions;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Handles the "initMe" call: gives the context the WifiManager of the runtime's activity.
 */
public class UDPInitFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Sets wm under the context's lock, so code that reads it under the same lock sees the new
		// value.
		synchronized (context)
		{
			((UDPExtensionContext)context).wm = (WifiManager) context.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		return null;
	}
}

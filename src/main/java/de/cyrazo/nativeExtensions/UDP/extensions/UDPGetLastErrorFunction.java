/*
 * Returns the context's last error message, which is "none" until a failure is recorded; reading
 * it does not clear it.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class UDPGetLastErrorFunction implements FREFunction
{
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject out = null;
		
		try
		{
			out = FREObject.newObject(((UDPExtensionContext)context).lastErrorMessage);
		}
		catch (FREWrongThreadException ex)
		{
			((UDPExtensionContext)context).lastErrorMessage = ex.getMessage();
			// If even this fails, the error text is replaced by the exception message and an error
			// event is sent; null is returned.
			context.dispatchStatusEventAsync("error", "Exception");
			Log.e("IPCamNativeAndroid", "UDPGetLastErrorFunction Exception" +ex.getMessage());
		}
		return out;
	}
}

/*
 * Answers the isSupported call with a true boolean, or with null if the boolean can't be created
 * on this thread.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Handles the "isSupported" call: the extension works on this platform.
 */
public class UDPSupportedFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject out = null;
		
		try
		{
			out = FREObject.newObject(true);
		}
		catch (FREWrongThreadException e)
		{
			// Out is still null here, so the caller gets null instead of a boolean.
			e.printStackTrace();
		}
		return out;
	}
}

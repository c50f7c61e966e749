/*
 * Returns the DHCP subnet mask of the Wi-Fi connection as a string made by UDPExtension.intToIp,
 * logging it first, or null if building the result throws.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class UDPGetSubnetMaskFunction implements FREFunction
{
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject out = null;
		
		try
		{
			synchronized (context)
			{
				// Uses DhcpInfo.netmask, the same value UDPBroadcastFunction uses to build the
				// broadcast address.
				String subnetMask = UDPExtension.intToIp(((UDPExtensionContext)context).wm.getDhcpInfo().netmask);
				Log.i("IPCamNativeAndroid", "Device subnet mask: " + subnetMask);
				out = FREObject.newObject(subnetMask);
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}

		return out;
	}
}

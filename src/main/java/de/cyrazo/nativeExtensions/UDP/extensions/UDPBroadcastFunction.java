/*
 * Broadcasts a byte array to a port on the Wi-Fi subnet by handing a copy of the bytes to a new
 * ThreadSend, whose replies reach the handler kept in mMainHandler.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.IOException;
import java.net.InetAddress;

public class UDPBroadcastFunction implements FREFunction
{
	/**
	 * Static and replaced on every call, so replies from all broadcast threads go to the most
	 * recently created handler.
	 */
	public static PacketReceivedHandler mMainHandler;
	private UDPExtensionContext context;
	
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		context = (UDPExtensionContext)ctx;
		FREByteArray msg;
		byte[] data;
		int port;
		String exMsg = "";
		FREObject result = null;
		
		if( args==null || args.length != 3 )
		{
			exMsg = "UDPBroadcastFunction: wrong number of arguments supplied. Expected 3.";
			context.lastErrorMessage= exMsg;
			context.dispatchStatusEventAsync("error", "Exception");
			Log.e("IPCamNativeAndroid", exMsg);
			return result;
		}
		
		try
		{
			// args[0] is the payload and args[2] the port; args[1] is not read.
			msg = (FREByteArray) args[0];
			port = args[2].getAsInt();
			
			mMainHandler = new PacketReceivedHandler(context);
			
			synchronized (msg)
			{
				// Copies the bytes between acquire and release, so the thread owns its own array
				// after the call returns.
				msg.acquire();
				data = new byte[(int) msg.getLength()];
				msg.getBytes().get(data);
				msg.release();
			}

			InetAddress brodcastAddr = getBroadcastAddress(context);
			ThreadSend t = new ThreadSend(context, port, 0, null, data, brodcastAddr);
			t.start();
		}
		catch (Exception e)
		{
			context.lastErrorMessage = e.getMessage();
			context.dispatchStatusEventAsync("error", "Exception");
			Log.e("IPCamNativeAndroid", "UDPBroadcastFunction Exception: " + e);
			Log.e("IPCamNativeAndroid", Log.getStackTraceString(e));
		}
		return result;
	}
	
	public InetAddress getBroadcastAddress(UDPExtensionContext mContext) throws IOException
	{
		WifiManager wifi = mContext.wm;
		DhcpInfo dhcp = wifi.getDhcpInfo();

	    int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
	    byte[] quads = new byte[4];
	    
	    for (int k = 0; k < 4; k++)
	    {
	    	 // quads[0] takes the lowest byte, so the int must hold the first octet in its low
	    	 // byte.
	    	 quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
	    }
	    
	    return InetAddress.getByAddress(quads);
	}
}

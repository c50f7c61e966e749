/*
 * Starts listening for UDP datagrams on the port given as the single argument. It starts a
 * ThreadListenUDP with the raw arguments only when the context's socket map holds no socket for
 * that port, so a repeated call for the same port does nothing. Any other argument count stores an
 * error message and dispatches an "error" status event.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.net.DatagramSocket;

public class UDPListenFunction implements FREFunction 
{
	private UDPExtensionContext context;
	/**
	 * Static, so each call replaces the handler seen through every instance.
	 */
	public static PacketReceivedHandler mMainHandler = null;
	
	static final String DEBUG_LOG_TAG = "IPCamNativeAndroid";
    @Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs) 
    {
    	context = (UDPExtensionContext) ctx;
		if (passedArgs != null && passedArgs.length == 1) 
		{
			mMainHandler = new PacketReceivedHandler(context);
			
			ThreadListenUDP t;
			DatagramSocket udpSocket = null;
			
			synchronized(context)
			{
				// The port becomes a string key, e.g. 5000 becomes "5000". A failed lookup is
				// swallowed and leaves the socket null, so listening starts anyway.
				try {udpSocket = context.UDPSocket.get(""+passedArgs[0].getAsInt());} catch (Exception ex) {}
			}
					
			// only start listening if no socket is open on this port yet
			if(udpSocket == null)
			{				
				t = new ThreadListenUDP(context,passedArgs);
				t.start();
			}
		} 
		else 
		{
			String exMsg = "UDPListenFunction: wrong number of arguments supplied. Expected 1.";
		    context.lastErrorMessage = exMsg;
			context.dispatchStatusEventAsync("error", "Exception");		    
			Log.e(DEBUG_LOG_TAG, exMsg);
		}
		return null;
    }
}

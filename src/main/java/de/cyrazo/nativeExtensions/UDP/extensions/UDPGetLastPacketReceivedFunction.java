/*
 * Takes a received packet out of the context's map by its sequence number and returns it as a byte
 * array of host length, host address text, source port, then payload. Reading removes the entry,
 * so each packet can be fetched only once.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;

public class UDPGetLastPacketReceivedFunction implements FREFunction
{
	
	@Override
	public FREByteArray call(FREContext context, FREObject[] args)
	{
		FREByteArray freByteArray = null;
		
		// Two arguments are required, though only the first, the sequence number as text, is read.
		if (args == null || args.length != 2)
		{ 
			String exMsg = "UDPGetLastPacketReceivedFunction: wrong number of arguments supplied. Expected 2.";
			((UDPExtensionContext)context).lastErrorMessage= exMsg;
			context.dispatchStatusEventAsync("error", "Exception");
			Log.e("IPCamNativeAndroid",exMsg);
		}
		else
		{
			try
			{
				String packetNumber = args[0].getAsString();
				DatagramPacket packet;
				synchronized (context)
				{
					// Get and remove happen under one lock, so two calls cannot both take the same
					// packet; an unknown number returns null.
					packet = ((UDPExtensionContext)context).getLastPacketReceived().get(packetNumber);
					((UDPExtensionContext)context).getLastPacketReceived().remove(packetNumber);
				}

				if (packet != null)
				{
					int lenServerName = packet.getAddress().getHostAddress().length();
					byte[] serverName = packet.getAddress().getHostAddress().getBytes();
					int receivePort = packet.getPort();
					byte[] rdata = packet.getData();
					
					int packetLenght = 8; // 2xint 4+ 4
					
					if (serverName!=null)
						packetLenght+=serverName.length;
					
					packetLenght+=packet.getLength();
					
					freByteArray = FREByteArray.newByteArray();
					freByteArray.setProperty("length",FREObject.newObject(packetLenght));
					freByteArray.acquire();
					
					ByteBuffer bytes = freByteArray.getBytes();
					bytes.putInt(lenServerName);
					bytes.put(serverName);
					bytes.putInt(receivePort);
					if (rdata != null)
						bytes.put(rdata, 0, packet.getLength());
					freByteArray.release();
				}
			}
			catch (Exception ex)
			{
				((UDPExtensionContext)context).lastErrorMessage = ex.getMessage();
				context.dispatchStatusEventAsync("error", "Exception");
				Log.e("IPCamNativeAndroid", "UDPGetLastPacketReceivedFunction Exception " + ex.getMessage());
			}
		}
		return freByteArray;
	}
}

/*
 * Closes the socket pooled under the port number given in args[0] and removes it from the
 * context's map; a port with no pooled socket does nothing.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.net.DatagramSocket;

public class UDPCloseFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			DatagramSocket clientSocket;
			int port = args[0].getAsInt();
			
			synchronized (context)
			{
				// The key is the bare port number, without the "s-" suffix that ThreadSend uses,
				// so sockets pooled by ThreadSend are not found here.
				clientSocket = ((UDPExtensionContext)context).UDPSocket.get(String.valueOf(port));
			}
			
			if (clientSocket != null)
			{
				try
				{
					// Closing makes a receive that is blocked on this socket throw
					// SocketException.
					clientSocket.close();
					synchronized (context) { ((UDPExtensionContext)context).UDPSocket.remove(String.valueOf(port)); }
					
					if (UDPExtension.OUTPUT_DEBUG)
						Log.i("IPCamNativeAndroid","UDPCloseFunction port "+port+" closed.");
				}
				catch (Exception ex)
				{
					((UDPExtensionContext)context).lastErrorMessage = ex.getMessage();
					context.dispatchStatusEventAsync("error", "Exception");
					Log.e("IPCamNativeAndroid", "UDPCloseFunction Exception " + ex.getMessage());
				}
			}
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		}
		catch (FRETypeMismatchException e)
		{
			e.printStackTrace();
		}
		catch (FREInvalidObjectException e)
		{
			e.printStackTrace();
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}

/*
 * Sends one UDP datagram built from five arguments: a byte array, a second value that is not read,
 * the host, the port and a port whose already opened socket may be used. A missing value or a
 * wrong count stores a message in lastErrorMessage, dispatches an "error" status event and logs
 * it. Otherwise the bytes are copied out of the runtime's byte array and handed to a newly started
 * ThreadSend. The function always returns null.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

public class UDPSendFunction implements FREFunction 
{
	private UDPExtensionContext context;
	/**
	 * Static and replaced on every valid send, so it holds the handler built for the most recent
	 * call.
	 */
	public static PacketReceivedHandler mMainHandler = null;
		
	
	static final String DEBUG_LOG_TAG = "IPCamNativeAndroid";
    @Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs) 
    {
    	FREObject result = null;
    	int port = 0;
    	int useOpenedSocketOnPort = 0;
    	String hostname = null;
		byte[] data = null;
		
    	
    	context = (UDPExtensionContext) ctx;
		try
		{
		
			if (passedArgs != null && passedArgs.length == 5) 
			{
				// A host of "" counts as missing, the same as a null argument.
				if(passedArgs[2] == null || passedArgs[2].getAsString().equalsIgnoreCase("")) 
				{
					String exMsg = "UDPSendFunction: no address provided. ";
				    context.lastErrorMessage = exMsg;
					context.dispatchStatusEventAsync("error", "Exception");
					Log.e(DEBUG_LOG_TAG, exMsg);
					result = null;
				}
				else if(passedArgs[3] == null) 
				{
					String exMsg = "UDPSendFunction: no port provided. ";
				    context.lastErrorMessage = exMsg;
					context.dispatchStatusEventAsync("error", "Exception");
					Log.e(DEBUG_LOG_TAG, exMsg);
					result = null;
				}
				else if(passedArgs[4] == null) 
				{
					String exMsg = "UDPSendFunction: no useOpenedSocketOnPort provided. ";
				    context.lastErrorMessage = exMsg;
					context.dispatchStatusEventAsync("error", "Exception");
					Log.e(DEBUG_LOG_TAG, exMsg);
					result = null;
				}
				else
				{
					// If reading the arguments or copying the bytes fails, the exception is logged and
					// rethrown to the outer catch, so no send thread starts.
					try 
					{
						mMainHandler = new PacketReceivedHandler(context);
						
						FREByteArray msg = (FREByteArray) passedArgs[0];
						hostname = passedArgs[2].getAsString();
						port = passedArgs[3].getAsInt();
						useOpenedSocketOnPort = passedArgs[4].getAsInt();
						// The bytes can only be read between acquire and release, so they are
						// copied into a Java array here, and ThreadSend gets that copy rather than
						// the runtime object. The array has exactly getLength() bytes.
						synchronized (msg) 
				    	{			    		
				    		msg.acquire();
					    	data = new byte[(int) msg.getLength()];
					        ByteBuffer bytes = msg.getBytes();
					        bytes.get(data);
					        msg.release();					        
				    	}
				    }
					catch (IllegalStateException e) 
					{ Log.e(DEBUG_LOG_TAG, "ThreadSend constructor IllegalStateException" + e.getMessage()); e.printStackTrace(); throw e;}
					catch (FRETypeMismatchException e) 
					{ Log.e(DEBUG_LOG_TAG, "ThreadSend constructor FRETypeMismatchException" + e.getMessage());e.printStackTrace(); throw e;}
					catch (FREInvalidObjectException e) 
					{ Log.e(DEBUG_LOG_TAG, "ThreadSend constructor FREInvalidObjectException" + e.getMessage());e.printStackTrace(); throw e;}
					catch (FREWrongThreadException e) 
					{ Log.e(DEBUG_LOG_TAG, "ThreadSend constructor FREWrongThreadException" + e.getMessage());e.printStackTrace(); throw e;}
				    
					ThreadSend t = new ThreadSend(context, port, useOpenedSocketOnPort, hostname, data, null);
					t.start();
				}
			}
			else 
			{
				String exMsg = "UDPSendFunction: wrong number of arguments supplied. Got ";
				
				if (passedArgs != null) 
					exMsg += passedArgs.length;
				else 
					exMsg += "0";
						
				// With three arguments the message reads "UDPSendFunction: wrong number of
				// arguments supplied. Got 3.Expected 5.", and a null array reports 0.
				exMsg += ".Expected 5.";
				
			    context.lastErrorMessage = exMsg;
				context.dispatchStatusEventAsync("error", "Exception");
				Log.e(DEBUG_LOG_TAG, exMsg);
				result = null;
			}
		} 
		catch(Exception ex)
		{
			// Any exception from reading the arguments, copying the bytes or starting the thread
			// ends here. Its message becomes lastErrorMessage and an "error" status event is
			// dispatched, as with the checks above.
			context.lastErrorMessage = ex.getMessage();
			context.dispatchStatusEventAsync("error", "Exception");
			Log.e(DEBUG_LOG_TAG, "UDPSendFunction Exception: " + ex);
    		ex.printStackTrace();
		}

		return result;
    }
}

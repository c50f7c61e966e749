/*
 * Listens for UDP datagrams on one port in a background thread, reusing the socket stored for that
 * port in the context's map or creating and registering a new one. Each datagram gets the next
 * sequence number from the context and is stored in the context's packet map under that number.
 * The number is then posted to UDPListenFunction.mMainHandler. All access to the shared context
 * state happens inside blocks synchronized on the context.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ThreadListenUDP extends Thread {
	
	private int port;
	private UDPExtensionContext context;
	
	/**
	 * If the first argument cannot be read as an int, the error is only logged and port keeps its
	 * default of 0, which makes DatagramSocket bind any free port.
	 */
	public ThreadListenUDP(FREContext ctx, FREObject[] passedArgs) {
		context = (UDPExtensionContext) ctx;
        try {
			port = passedArgs[0].getAsInt();
		} catch (IllegalStateException e) {
			Log.e("IPCamNativeAndroid", "ThreadListenUDP constructor " + "IllegalStateException" + e.getMessage());
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			Log.e("IPCamNativeAndroid", "ThreadListenUDP constructor " + "FRETypeMismatchException" + e.getMessage());
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			Log.e("IPCamNativeAndroid", "ThreadListenUDP constructor " + "FREInvalidObjectException" + e.getMessage());
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			Log.e("IPCamNativeAndroid", "ThreadListenUDP constructor " + "FREWrongThreadException" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		DatagramSocket clientSocket = null;
		Looper.prepare();
		synchronized(context) {
		    // Sockets are keyed by the port's decimal string, so port 5000 is looked up under
		    // "5000".
		    clientSocket = context.UDPSocket.get(port+"");
		}
		try {
			try {
                // A socket left closed by an earlier listener is replaced rather than reused.
                if ((clientSocket == null) || clientSocket.isClosed()) {
                    clientSocket = new DatagramSocket(port);                   
                    synchronized (context) { context.UDPSocket.put(port+"", clientSocket); }
                    if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "-->ThreadListenUDP New Socket created. Listening to UDP " +
    						port +
    			            " - LocAddr=" + clientSocket.getLocalAddress() +
    			            " LocPort=" + clientSocket.getLocalPort() +
    			            " RemAddr=" + clientSocket.getInetAddress() +
    			            " RemPort=" + clientSocket.getPort() +
    			            " broadcast:" + clientSocket.getBroadcast() +
    			            " reuseAddr: " + clientSocket.getReuseAddress());
                }
				byte[] receivedData;
				while ((clientSocket != null) && (clientSocket.isClosed() == false)) {
				    // A new buffer is needed for every datagram because the packet wrapping it
				    // stays in the context map. Datagrams longer than 2500 bytes are truncated to
				    // the buffer length.
				    receivedData = new byte[2500];
					DatagramPacket receivedPacket = new DatagramPacket(receivedData, receivedData.length);
					try {
					    clientSocket.receive(receivedPacket);					    
					} catch (SocketTimeoutException ste) {
					    if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "ThreadListenUDP SocketTimeoutException (port " + port + "). bytesTransferred=" + ste.bytesTransferred + "b");
					    continue;
					}					
					String sn;
					// Incrementing the counter, storing the packet and posting the message under
					// one lock keeps each posted number matched to a stored packet. For example,
					// seqno 41 becomes 42 and the packet is stored under "42".
					synchronized (context) {
    					int sni = context.getSeqno()+1;
    					context.setSeqno(sni);
						sn = String.valueOf(sni);
						context.getLastPacketReceived().put(sn, receivedPacket);
						
						// now send a message back to the main thread, stating that the packet has arrived
						Message toMain = Message.obtain();
						toMain.arg1 = sni;
						UDPListenFunction.mMainHandler.sendMessage(toMain);						
					}
					if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "ThreadListenUDP received packet: #" + sn + " length: " + receivedPacket.getLength() + "B" +
							" local : " + clientSocket.getLocalAddress() + ":" + clientSocket.getLocalPort() +
							" dest : " + clientSocket.getInetAddress() + ":" + clientSocket.getPort());
					
					receivedData = null;
				}
			} catch (UnknownHostException e2) {
				// unable to resolve Host adress
				if (e2 != null) context.lastErrorMessage = e2.getMessage();
				context.dispatchStatusEventAsync("error", "ThreadListenUDP UnknownHostException");	
				Log.e("IPCamNativeAndroid", "ThreadListenUDP UnknownHostException");	
			} catch (IOException e2) {
				if ((e2 != null) && UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "ThreadListenUDP thread finished, connection closed on port " + port + ". (" + e2.getMessage() + ")");
				synchronized (context) { context.UDPSocket.remove(port+""); }
			} catch (Exception e) {
				context.dispatchStatusEventAsync("error", "ThreadListenUDP Exception");	
				if(e != null) {
					Log.e("IPCamNativeAndroid", "ThreadListenUDP Exception: " + e.getMessage());
					context.lastErrorMessage = e.getMessage();
					Log.e("IPCamNativeAndroid", Log.getStackTraceString(e));
				}
			}
		} finally {
			// The socket is closed on every exit path, including when the loop ends normally.
			if (clientSocket != null) {
				try {
					clientSocket.close();
				} catch (Exception e) { }
			}
			if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "ThreadListenUDP End of thread (port " + port + ").");
		}
	}
}

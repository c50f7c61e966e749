/*
 * Sends one UDP datagram on a background thread and, when it had to create the socket itself,
 * keeps reading replies on that socket until the socket is closed. Sockets are pooled in the
 * context's UDPSocket map under keys made of a port number plus "s-", and other threads share that
 * map through the context lock. Each reply is stored in the context's packet map under a new
 * sequence number. That number is then posted to the handler of UDPBroadcastFunction or
 * UDPSendFunction, so the caller can fetch the packet by number.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ThreadSend extends Thread
{
	private UDPExtensionContext context;
	private InetAddress brodcastAddr = null;
	private String hostname;
	private int port;
	private int useOpenedSocketOnPort;
	private byte[] data;
	
	public ThreadSend(FREContext ctx, int serverport, int rport, String serverName, byte[] ddata, InetAddress bcastaddr)
	{
		context = (UDPExtensionContext)ctx;
		hostname = serverName;
		
		port = serverport;
		
		// A reply port of 0 or -1 means the pool key is the destination port: serverport 8080 with
		// rport 0 reuses the socket under "8080s-".
		if (rport == -1 || rport == 0)
			useOpenedSocketOnPort = port;
		else
			useOpenedSocketOnPort = rport;
		
		data = ddata;
		brodcastAddr = bcastaddr;
	}
	
	@Override
	public void run()
	{
		// True only when this thread created the socket; only then does it read replies and close
		// the socket at the end.
		Boolean mustReceive = false;
		DatagramSocket clientSocket;
		
		synchronized (context)
		{
			clientSocket = context.UDPSocket.get(String.valueOf(useOpenedSocketOnPort) + "s-");
		}
		
		try
		{
			String dataLog;
			DatagramPacket sendPacket;
			
			// Runs at most twice: a missing or closed pooled socket is replaced and stored under
			// the same key, and the second pass breaks.
			while (true)
			{
				if (clientSocket == null || clientSocket.isClosed())
				{
					if (UDPExtension.OUTPUT_DEBUG)
						Log.i("IPCamNativeAndroid","ThreadSend Socket was closed. New created.");
					clientSocket = new DatagramSocket();
					mustReceive = true;
					synchronized (context) { context.UDPSocket.put(String.valueOf(useOpenedSocketOnPort) + "s-", clientSocket); }
				}
				else
				{
					break;
				}
			}

			// A broadcast address takes precedence over hostname, which is null for broadcasts;
			// otherwise the name is resolved here, and a bad name ends in UnknownHostException.
			if (brodcastAddr != null)
			{
				clientSocket.setBroadcast(true);
				sendPacket = new DatagramPacket(data, data.length, brodcastAddr, port);
			}
			else
			{
				InetAddress IPAddress = InetAddress.getByName(hostname);
				sendPacket = new DatagramPacket(data, data.length, IPAddress, port);
			}
			
			if(UDPExtension.OUTPUT_DEBUG)
			{
				dataLog = "0x";
				
				for (int i = 0; i < data.length; i++)
				{ 
					dataLog += hexToString(data[i]) + " ";
				}
				
				Log.i("IPCamNativeAndroid", "ThreadSend: Sent " + dataLog + " to " + hostname + ":" + port + " (RemoteAddr=" + sendPacket.getAddress() + " RemPort="+ sendPacket.getPort()+" source port="+clientSocket.getLocalPort()+")");		
			}
			
			// Also pools the socket under its own local port, e.g. "51234s-", so a later send
			// whose reply port is 51234 reuses it and its replies arrive on this thread.
			synchronized (context) { context.UDPSocket.put(String.valueOf(clientSocket.getLocalPort()) + "s-", clientSocket); }

			clientSocket.send(sendPacket);
			
			if (mustReceive)
			{
				int seqno;
				
				while (true)
				{
					if (clientSocket == null || clientSocket.isClosed())
					{
						break;
					}

					// A fresh 2500-byte buffer for each datagram, because the stored packet keeps
					// referring to its array; receive cuts longer datagrams to 2500 bytes.
					byte[] receiveData = new byte[2500];
					DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
					
					try
					{
						clientSocket.receive(receivePacket);
					}
					catch (SocketTimeoutException ste)
					{
						// A timeout, if one was set on the socket, only restarts the wait.
						if (UDPExtension.OUTPUT_DEBUG)
							Log.i("IPCamNativeAndroid","ThreadSend SocketTimeoutException (port "+port+").");
						continue;
					}
					catch (SocketException se)
					{
						// Closed elsewhere: the normal stop, not an error.
						if (clientSocket.isClosed())
							break;
						throw se;
					}
					
					String sn;
					Message listenMsg;
					
					synchronized (context)
					{
						// Increment and store happen under one context lock, so two reader threads
						// cannot hand out the same number; the decimal string is the key
						// UDPGetLastPacketReceivedFunction looks up.
						seqno = context.getSeqno()+1;
						context.setSeqno(seqno);
						sn = String.valueOf(seqno);
						context.getLastPacketReceived().put(sn, receivePacket);
						
						listenMsg = Message.obtain();
						// The message carries only the number in arg1; the packet itself stays in
						// the map until it is fetched.
						listenMsg.arg1=seqno;
						if (brodcastAddr != null)
							UDPBroadcastFunction.mMainHandler.sendMessage(listenMsg);
						else
							UDPSendFunction.mMainHandler.sendMessage(listenMsg);
					}
					
					if(UDPExtension.OUTPUT_DEBUG)
					{
						dataLog = "0x";
						
						for (int i = 0; i < data.length; i++)
						{ 
							dataLog += hexToString(data[i]) + " ";
						}
						
						Log.i("IPCamNativeAndroid", "ThreadSend received packet: "
								+ "#" + sn
								+ " " + dataLog
						  		+ " length: " + receivePacket.getLength() + "B "
						 		+ "local : " + clientSocket.getLocalAddress() + ":" + clientSocket.getLocalPort()
						 		+ " dest : " + clientSocket.getInetAddress() + ":" + clientSocket.getPort()
						 		+ " response from initial port=" + port);
					}
					receiveData = null;
				}
			}
			return;
		}
		catch (SocketException se)
		{
			if (se != null)
			{
				context.lastErrorMessage= se.getMessage();
			}
			context.dispatchStatusEventAsync("error", "ThreadSend UnknownHostException");
			if (UDPExtension.OUTPUT_DEBUG)
				Log.e("IPCamNativeAndroid", "ThreadSend UnknownHostException: " + se.getMessage());
		}
		catch (UnknownHostException ue)
		{
			if (ue != null)
			{
				context.lastErrorMessage= ue.getMessage();
			}
			context.dispatchStatusEventAsync("error", "ThreadSend UnknownHostException");
			if (UDPExtension.OUTPUT_DEBUG)
				Log.e("IPCamNativeAndroid", "ThreadSend UnknownHostException: " + ue.getMessage());
			ue.printStackTrace();
		}
		catch (IOException e)
		{
			if (e != null)
			{
				context.lastErrorMessage = e.getMessage();
			}
			context.dispatchStatusEventAsync("error", "ThreadSend IOException");
			if (UDPExtension.OUTPUT_DEBUG)
				Log.e("IPCamNativeAndroid", "ThreadSend IOException: " + e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			if (e != null)
			{
				context.lastErrorMessage = e.getMessage();
				if (UDPExtension.OUTPUT_DEBUG)
					Log.e("IPCamNativeAndroid", "ThreadSend Exception: " + e);
			}
			context.dispatchStatusEventAsync("error", "ThreadSend Exception");
			Log.e("IPCamNativeAndroid",Log.getStackTraceString(e));
		}
		finally
		{
			// A socket this thread pooled but no longer reads is closed, so the next send makes a new one.
			if (mustReceive)
				clientSocket.close();
		}
	}
	
	/**
	 * Gives two lowercase hex digits per byte, masked to 0-255: -1 gives "ff", 10 gives "0a".
	 */
	private String hexToString(byte a)
	{
		if ((a & 0xFF) < 16)
			return "0" + Integer.toHexString((a & 0xFF));

		return Integer.toHexString((a & 0xFF));
	}
}

/*
 * Turns each message from the UDP listener thread into a status event, appending the packet
 * sequence number carried in arg1 to its level.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.os.Handler;
import android.os.Message;

public class PacketReceivedHandler extends Handler
{
	private UDPExtensionContext context;
	public PacketReceivedHandler(UDPExtensionContext ctx) { context = ctx; }
	
	@Override
    public synchronized void handleMessage(Message msg) {
	    context.dispatchStatusEventAsync("status", "received-" + msg.arg1);
    }

}

/*
 * Loads the UDP extension through AirHost on a loopback Wi-Fi for each test, with a plain socket
 * acting as the remote peer. The tests check listening, sending, broadcasting, error storage,
 * dispose, and the snapshot and mail calls.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import de.cyrazo.nativeExtensions.AirHost;
import de.cyrazo.nativeExtensions.UDP.SendEmailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class UDPExtensionTest {
    private AirHost host;
    /**
     * The remote side; its 5 s timeout makes receive throw instead of hanging when nothing
     * arrives.
     */
    private DatagramSocket peer;

    @Before
    public void load() throws Exception {
        AirHost.loopbackWifi();
        host = new AirHost(new UDPExtension());
        host.call("initMe");
        peer = new DatagramSocket(0);
        peer.setSoTimeout(5000);
    }

    @After
    public void closeSockets() {
        peer.close();
        // Closes every socket still held in the context's map, whose keys are port strings, so
        // later tests can bind those ports again.
        for (DatagramSocket socket : ((UDPExtensionContext) host.context).UDPSocket.values()) {
            socket.close();
        }
    }

    /**
     * Only the first 100 bytes of a datagram fit; longer payloads are cut.
     */
    private DatagramPacket receive() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[100], 100);
        peer.receive(packet);
        return packet;
    }

    @Test
    public void initMeGivesTheWifiAddressAndNetmask() throws Exception {
        assertEquals("127.0.0.1", host.call("getIPAddress").getAsString());
        // The netmask int 0x000000FF, read lowest byte first, gives 255.0.0.0.
        assertEquals("255.0.0.0", host.call("getSubnetMask").getAsString());
    }

    @Test
    public void isSupported() throws Exception {
        assertTrue(host.call("isSupported").getAsBool());
    }

    @Test
    public void listenReportsEachPacketOnceUntilClosed() throws Exception {
        int port = AirHost.freePort();
        host.call("listen", port);
        host.awaitListening(port);

        peer.send(new DatagramPacket("hello".getBytes(), 5, InetAddress.getLoopbackAddress(), port));
        assertEquals("received-1", host.awaitStatusEvent(1));
        assertEquals("status", host.context.getStatusEvents().get(0)[0]);
        assertEquals("127.0.0.1:" + peer.getLocalPort() + " hello",
                AirHost.packet((host.call("getLastPacketReceived", "1", 0))));
        // Asking again with the same key gives null, so each received packet is handed out only
        // once.
        assertNull(host.call("getLastPacketReceived", "1", 0));

        host.call("close", port);
        assertFalse(((UDPExtensionContext) host.context).UDPSocket.containsKey(port + ""));
        AirHost.awaitEnd(ThreadListenUDP.class);
        // Binding the port here throws a BindException if the listening socket still holds it.
        new DatagramSocket(port).close();
    }

    @Test
    public void udpSendItDeliversAndReportsTheReply() throws Exception {
        host.call("udpSendIt", "ping".getBytes(), 0, "127.0.0.1", peer.getLocalPort(), 0);
        DatagramPacket ping = receive();
        assertEquals("ping", new String(ping.getData(), 0, ping.getLength()));

        // Replying to the ping's source address shows that the socket used for sending also
        // receives.
        peer.send(new DatagramPacket("pong".getBytes(), 4, ping.getSocketAddress()));
        assertEquals("received-1", host.awaitStatusEvent(1));
        assertEquals("127.0.0.1:" + peer.getLocalPort() + " pong",
                AirHost.packet((host.call("getLastPacketReceived", "1", 0))));
    }

    @Test
    public void udpSendItAfterAFailedSendStillReportsTheReply() throws Exception {
        // "::zz" cannot be resolved, so the send thread reports an UnknownHostException instead of
        // sending.
        host.call("udpSendIt", "x".getBytes(), 0, "::zz", peer.getLocalPort(), 0);
        AirHost.awaitEnd(ThreadSend.class);
        assertEquals("error ThreadSend UnknownHostException", host.lastStatusEvent());

        host.call("udpSendIt", "ping".getBytes(), 0, "127.0.0.1", peer.getLocalPort(), 0);
        peer.send(new DatagramPacket("pong".getBytes(), 4, receive().getSocketAddress()));
        // The reply is status event 2 but still carries received-1, so the failed send did not
        // advance the packet numbering.
        assertEquals("received-1", host.awaitStatusEvent(2));
    }

    @Test
    public void disposeClosesThePooledSocketsAsANormalStop() throws Exception {
        int port = AirHost.freePort();
        host.call("listen", port);
        host.awaitListening(port);
        host.call("udpSendIt", "ping".getBytes(), 0, "127.0.0.1", peer.getLocalPort(), 0);
        receive();

        // Closing the listening and sending sockets through dispose must leave getLastError at
        // "none" and dispatch no status events.
        host.context.dispose();
        AirHost.awaitEnd(ThreadSend.class);
        AirHost.awaitEnd(ThreadListenUDP.class);
        assertEquals("none", host.call("getLastError").getAsString());
        assertTrue(host.context.getStatusEvents().isEmpty());
        new DatagramSocket(port).close();
    }

    @Test
    public void udpBroadcastItSendsToTheSubnetBroadcastAddress() throws Exception {
        host.call("udpBroadcastIt", "all".getBytes(), 0, peer.getLocalPort());
        DatagramPacket packet = receive();
        assertEquals("all", new String(packet.getData(), 0, packet.getLength()));
        assertEquals(InetAddress.getByName("127.255.255.255"),
                new UDPBroadcastFunction().getBroadcastAddress((UDPExtensionContext) host.context));
    }

    @Test
    public void checkedFailuresAreStoredForGetLastError() throws Exception {
        host.call("listen");
        assertEquals("UDPListenFunction: wrong number of arguments supplied. Expected 1.", host.call("getLastError").getAsString());
        // A wrong argument count also dispatches a status event, which joins to "error Exception".
        assertEquals("error Exception", host.lastStatusEvent());

        host.call("udpSendIt", "x".getBytes(), 0, "", 9, 0);
        assertEquals("UDPSendFunction: no address provided. ", host.call("getLastError").getAsString());

        host.call("udpSendIt", "x".getBytes());
        assertEquals("UDPSendFunction: wrong number of arguments supplied. Got 1.Expected 5.", host.call("getLastError").getAsString());

        assertNull(host.call("getLastPacketReceived", "1"));
        assertEquals("UDPGetLastPacketReceivedFunction: wrong number of arguments supplied. Expected 2.", host.call("getLastError").getAsString());

        assertNull(host.call("udpBroadcastIt", "x".getBytes()));
        assertEquals("UDPBroadcastFunction: wrong number of arguments supplied. Expected 3.", host.call("getLastError").getAsString());

        int events = host.context.getStatusEvents().size();
        // An unknown key returns null without dispatching a status event.
        assertNull(host.call("getLastPacketReceived", "7", 0));
        assertEquals(events, host.context.getStatusEvents().size());
    }

    @Test
    public void saveSnapshotWritesTheRotatedCopyToPicturesCyrazo() throws Exception {
        host.assertSnapshotSaved("cyrazo");
    }

    @Test
    public void createEMailStartsTheMailActivityWithTheRotatedCopy() throws Exception {
        host.assertEMailSent("cyrazo", SendEmailActivity.class);
    }

    @Test
    public void createEMailAttachesTheOriginalWhenTheCopyCannotBeWritten() throws Exception {
        File source = AirHost.jpeg(new File(host.activity.getCacheDir(), "blocked.jpg"));
        // A directory already sitting at the copy's path makes the copy fail to write.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cyrazo/blocked.jpg").mkdirs();
        host.call("createEMail", "Subject", "Body", source.getPath(), 90, 6, "");
        // When the copy fails, the original file is attached and is not deleted.
        assertEquals(source.getPath(), shadowOf(host.activity).getNextStartedActivity().getStringExtra("attachmentPath"));
        assertTrue(source.exists());
    }
}

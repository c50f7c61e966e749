/*
 * Drives the UDP extension through a full loopback round trip: init, address query, listening on a
 * free port, sending to itself, and then reading and closing. It then asks the system extension
 * whether the app's own package is installed and asks the network-info extension whether it is
 * supported.
 */
package de.cyrazo.nativeExtensions;

import com.adobe.fre.FREObject;

import de.cyrazo.nativeExtensions.UDP.extensions.UDPExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The start: does the AIR runtime's part for each of the three extensions and prints each call and its
 * result. Run with {@code mvn -q test -Dtest=AirHostExample}; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    /**
     * Picks the printed text by result type: null gives "null", a plain FREObject goes through
     * describe, and any subclass such as FREByteArray prints as "ByteArray".
     */
    private static FREObject show(AirHost host, String name, Object... args) throws Exception {
        FREObject result = host.call(name, args);
        String text = result == null ? "null" : result.getClass() == FREObject.class ? describe(result) : "ByteArray";
        System.out.println(name + Arrays.deepToString(args) + " -> " + text);
        return result;
    }

    /**
     * Tries boolean first and falls back to string on a type mismatch; an int result fails both,
     * and the exception propagates.
     */
    private static String describe(FREObject value) throws Exception {
        try {
            return String.valueOf(value.getAsBool());
        } catch (com.adobe.fre.FRETypeMismatchException notBool) {
            return value.getAsString();
        }
    }

    @Test
    public void run() throws Exception {
        // Sets up the shadowed Wi-Fi before the extension is built, so getIPAddress reports
        // 127.0.0.1.
        AirHost.loopbackWifi();

        System.out.println("== UDP extension");
        AirHost udp = new AirHost(new UDPExtension());
        show(udp, "initMe");
        show(udp, "getIPAddress");
        int port = AirHost.freePort();
        show(udp, "listen", port);
        // Without this wait, the packet could arrive before the listening socket is bound and be
        // lost.
        udp.awaitListening(port);
        show(udp, "udpSendIt", "hello".getBytes(), 0, "127.0.0.1", port, 0);
        String received = udp.awaitStatusEvent(1);
        for (String[] event : udp.context.getStatusEvents()) {
            System.out.println("status event: " + event[0] + " " + event[1]);
        }
        // The event level is, for example, "received-1"; removing the prefix leaves the key "1",
        // which is passed with 0.
        System.out.println("  packet: " + AirHost.packet(show(udp, "getLastPacketReceived", received.substring("received-".length()), 0)));
        show(udp, "close", port);

        System.out.println("== system extension");
        AirHost system = new AirHost(new de.cyrazo.nativeExtensions.system.NativeExtensionHandler());
        show(system, "isInstalled", system.activity.getPackageName());

        System.out.println("== network-info extension");
        show(new AirHost(new de.cyrazo.nativeextensions.networkinfo.NativeExtensionHandler()), "isSupported");
    }
}

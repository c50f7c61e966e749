package de.cyrazo.nativeExtensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import de.cyrazo.nativeExtensions.UDP.extensions.UDPExtensionContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The AIR runtime's part, for the tests and the example: loads an extension and calls its functions by name. */
public class AirHost {
    /**
     * setup() creates, starts and resumes the activity, so functions that use it find it live.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FREContext context;
    private final Map<String, FREFunction> functions;

    /**
     * Same order as the runtime: the activity is set before any function runs, because initMe
     * reads it.
     */
    public AirHost(FREExtension extension) {
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();
    }

    /**
     * Arguments map by type: byte[] to a ByteArray, Integer to an int, anything else must be a
     * String or the cast fails. An unknown name gives a NullPointerException.
     */
    public FREObject call(String name, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            objects[i] = a instanceof byte[] ? byteArray((byte[]) a)
                    : a instanceof Integer ? FREObject.newObject((Integer) a)
                    : FREObject.newObject((String) a);
        }
        return functions.get(name).call(context, objects);
    }

    /**
     * The length must be set before acquire(), because the buffer wraps the array that exists at
     * that moment.
     */
    private static FREByteArray byteArray(byte[] data) throws Exception {
        FREByteArray array = FREByteArray.newByteArray();
        array.setProperty("length", FREObject.newObject(data.length));
        array.acquire();
        array.getBytes().put(data);
        array.release();
        return array;
    }

    /** Unpacks a received packet, [int address length][address][int port][payload], as "address:port payload". */
    public static String packet(FREObject object) {
        FREByteArray array = (FREByteArray) object;
        array.acquire();
        ByteBuffer buffer = array.getBytes();
        byte[] address = new byte[buffer.getInt()];
        buffer.get(address);
        int port = buffer.getInt();
        String packet = new String(address) + ":" + port + " " + new String(buffer.array(), buffer.position(), buffer.remaining());
        array.release();
        return packet;
    }

    /** Runs the main looper until the n-th status event has come, and returns its level. */
    public String awaitStatusEvent(int n) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Idling runs work posted to the main looper,
        // which no other test thread runs. If too few events have come by then, get(n - 1) throws.
        for (int i = 0; i < 500 && context.getStatusEvents().size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return context.getStatusEvents().get(n - 1)[1];
    }

    /** A port that no socket holds now. */
    public static int freePort() throws Exception {
        // Port 0 lets the system pick one. Once the probe closes, another socket could still take
        // the port before the caller binds it.
        try (DatagramSocket probe = new DatagramSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** Waits until the UDP extension's listening thread has bound its socket to the port. */
    public void awaitListening(int port) throws InterruptedException {
        Map<String, DatagramSocket> sockets = ((UDPExtensionContext) context).UDPSocket;
        // Keys are the port as decimal text. After about 5 s it gives up without an error.
        for (int i = 0; i < 500 && !sockets.containsKey(port + ""); i++) Thread.sleep(10);
    }

    /** Waits until each running thread of the type has ended; a closed socket frees its port only then. */
    public static void awaitEnd(Class<? extends Thread> type) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each join waits at most 5 s, and a thread still running after that is passed over
            // silently.
            if (type.isInstance(thread)) thread.join(5000);
        }
    }

    public String lastStatusEvent() {
        // Code and level joined by a space; throws if no event has been dispatched yet.
        return String.join(" ", context.getStatusEvents().get(context.getStatusEvents().size() - 1));
    }

    /** The device's Wi-Fi as the loopback network: 127.0.0.1, netmask 255.0.0.0 (ints lowest byte first). */
    public static void loopbackWifi() throws Exception {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Writes a red 40x20 JPEG to the file. */
    public static File jpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Creates any missing folders above the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Calls the function with a fresh JPEG's path, 90 degrees, a 6-byte header and the extra arguments, then checks
     * the copy in Pictures/folder/: the source's first 6 bytes, then the image turned; the source is gone.
     */
    private File callWithJpeg(String function, String folder, Object... before) throws Exception {
        File source = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), function + ".jpg"));
        byte[] original = Files.readAllBytes(source.toPath());
        Object[] args = Arrays.copyOf(before, before.length + 4);
        // Appends path, 90, 6 and "" after the given ones, e.g. {"Subject", "Body"} becomes
        // {"Subject", "Body", path, 90, 6, ""}.
        System.arraycopy(new Object[] {source.getPath(), 90, 6, ""}, 0, args, before.length, 4);
        call(function, args);

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/" + source.getName());
        byte[] written = Files.readAllBytes(copy.toPath());
        assertArrayEquals(Arrays.copyOf(original, 6), Arrays.copyOf(written, 6));
        // Decodes after the 6 header bytes; a 40x20 image turned 90 degrees is 20 wide and 40
        // high.
        Bitmap rotated = BitmapFactory.decodeByteArray(written, 6, written.length - 6);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        // (10, 20) lies inside the 20x40 result; the threshold of 200 leaves room for JPEG loss.
        assertTrue(Color.red(rotated.getPixel(10, 20)) > 200);
        assertFalse(source.exists());
        return copy;
    }

    /** saveSnapshot writes the rotated copy into Pictures/folder/ and has the media scanner scan it. */
    public void assertSnapshotSaved(String folder) throws Exception {
        File copy = callWithJpeg("saveSnapshot", folder);
        // Exactly one path may have been scanned, and it must be the copy.
        assertEquals(Collections.singleton(copy.getPath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    /**
     * createEMail starts the mail activity with subject, body and the rotated copy; that activity opens the
     * "Send mail" chooser, and on its result finishes and deletes the attachment 10 s later.
     */
    public void assertEMailSent(String folder, Class<? extends Activity> mailActivity) throws Exception {
        File copy = callWithJpeg("createEMail", folder, "Subject", "Body");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(mailActivity.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("Subject", "Body", copy.getPath()), Arrays.asList(
                started.getStringExtra("subject"), started.getStringExtra("body"), started.getStringExtra("attachmentPath")));

        Activity mail = Robolectric.buildActivity(mailActivity, started).create().get();
        ShadowActivity.IntentForResult chooser = shadowOf(mail).getNextStartedActivityForResult();
        assertEquals(4448, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Send mail", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("file://" + copy, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Delivering the chooser's result must finish the mail activity.
        shadowOf(mail).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(mail.isFinishing());
        // 9 s, then 1 s more, brackets the 10 s delay: the copy is still there at 9 s and gone at
        // 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertTrue(copy.exists());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(copy.exists());
    }
}

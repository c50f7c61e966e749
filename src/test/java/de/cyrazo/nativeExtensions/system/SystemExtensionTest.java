/*
 * Loads the system extension through AirHost for each test, using Robolectric's package manager
 * shadow to install packages and launcher activities. The tests check isInstalled and
 * startApplication, the snapshot and mail calls with the Pictures/Cam folder, and that
 * SystemActivity is declared under the app's own package and opens.
 */
package de.cyrazo.nativeExtensions.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import de.cyrazo.nativeExtensions.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class SystemExtensionTest {
    private AirHost host;
    private ShadowPackageManager packages;

    @Before
    public void load() {
        host = new AirHost(new NativeExtensionHandler());
        // The shadow lets tests register packages and activities that the extension's
        // package-manager lookups then see.
        packages = shadowOf(host.activity.getPackageManager());
    }

    /**
     * Registers a package with no activities, so it counts as installed but has nothing to launch.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
    }

    @Test
    public void isInstalledAsksThePackageManager() throws Exception {
        install("com.example.other");
        // The app's own package counts as installed without any install call.
        assertTrue(host.call("isInstalled", "air.de.fuba.webjack.cockpit").getAsBool());
        assertTrue(host.call("isInstalled", "com.example.other").getAsBool());
        assertFalse(host.call("isInstalled", "com.example.missing").getAsBool());
        // With no argument, isInstalled returns null instead of a boolean.
        assertNull(host.call("isInstalled"));
    }

    @Test
    public void startApplicationStartsOnlyALaunchableApp() throws Exception {
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only an activity with a MAIN action and a LAUNCHER category makes the package
        // launchable.
        packages.addIntentFilterForActivity(launcher, filter);
        install("com.example.nolauncher");

        host.call("startApplication", "com.example.nolauncher");
        host.call("startApplication", "com.example.game", "extra");
        // Neither a package without a launcher nor a call with an extra argument starts anything;
        // peek leaves the queue untouched for the next check.
        assertNull(shadowOf(host.activity).peekNextStartedActivity());

        host.call("startApplication", "com.example.game");
        assertEquals(launcher, shadowOf(host.activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void saveSnapshotWritesTheRotatedCopyToPicturesCam() throws Exception {
        host.assertSnapshotSaved("Cam");
    }

    @Test
    public void saveSnapshotKeepsASourceThatIsAlreadyInPicturesCam() throws Exception {
        File source = AirHost.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cam/kept.jpg"));
        // Because the source already lies in Pictures/Cam, the copy lands at the source's own
        // path, and the source must survive.
        host.call("saveSnapshot", source.getPath(), 90, 6);
        assertTrue(source.exists());
    }

    @Test
    public void createEMailStartsTheMailActivityWithTheRotatedCopy() throws Exception {
        host.call("createEMail", "Subject", "Body", "missing.jpg", 90, 6);
        // A missing source file starts no mail activity, and the queue stays empty for
        // assertEMailSent.
        assertNull(shadowOf(host.activity).peekNextStartedActivity());

        host.assertEMailSent("Cam", SendEmailActivity.class);
    }

    @Test
    public void systemActivityIsDeclaredAndOpens() throws Exception {
        ComponentName name = new ComponentName(host.activity, SystemActivity.class);
        assertEquals("air.de.fuba.webjack.cockpit", host.activity.getPackageManager().getActivityInfo(name, 0).packageName);
        // Building the activity through setup runs its create, start and resume steps; the test
        // checks that it does not finish itself.
        assertFalse(Robolectric.buildActivity(SystemActivity.class).setup().get().isFinishing());
    }
}

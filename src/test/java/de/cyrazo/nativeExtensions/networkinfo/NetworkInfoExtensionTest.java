package de.cyrazo.nativeextensions.networkinfo;

import static org.junit.Assert.assertFalse;

import de.cyrazo.nativeExtensions.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoExtensionTest {
    @Test
    public void isSupportedReturnsWhatIsSupportedFunctionMakes() throws Exception {
        // Loads the network-info extension through AirHost and checks that its isSupported call
        // returns a false boolean.
        assertFalse(new AirHost(new NativeExtensionHandler()).call("isSupported").getAsBool());
    }
}

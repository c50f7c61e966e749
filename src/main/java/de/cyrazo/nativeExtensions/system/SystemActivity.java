/*
 * An activity with no behaviour of its own: onCreate only calls the base implementation.
 */
package de.cyrazo.nativeExtensions.system;

import android.app.Activity;
import android.os.Bundle;

public class SystemActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

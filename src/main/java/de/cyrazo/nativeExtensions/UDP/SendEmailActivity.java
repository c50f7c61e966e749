/*
 * Opens a chooser for sending an email whose subject, body and JPEG attachment path come from the
 * launching intent's extras. When the chooser returns, it schedules deletion of the attachment
 * file ten seconds later and closes itself. The path is kept in a field so the delayed deletion
 * can still reach it after onCreate has returned.
 */
package de.cyrazo.nativeExtensions.UDP;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import de.cyrazo.nativeExtensions.UDP.extensions.UDPExtension;

import java.io.File;

public class SendEmailActivity extends Activity {
	private String attachmentPathString = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UDPExtension.OUTPUT_DEBUG) Log.v("IPCamNativeAndroid", "SendEmailActivity onCreate");
        String subject = this.getIntent().getStringExtra("subject");
        String body = this.getIntent().getStringExtra("body");
        String attachmentPath = this.getIntent().getStringExtra("attachmentPath");
        attachmentPathString = attachmentPath;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , body);
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentPath));
        i.setType("image/jpeg");
        startActivityForResult(Intent.createChooser(i, "Send mail"), 4448);
        if (UDPExtension.OUTPUT_DEBUG) Log.v("IPCamNativeAndroid", "SendEmailActivity onCreated");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used in onCreate triggers cleanup, and any result code is
        // accepted, so returning from the chooser without sending also leads to deletion.
        if (requestCode == 4448) {
        	if (UDPExtension.OUTPUT_DEBUG) Log.v("IPCamNativeAndroid", "Sent mail with attachment:" + attachmentPathString);
        	// The file is removed only after the delay, and only if it still exists at that point.
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
        		public void run() {
        			File f = new File(attachmentPathString);
        			if (f.exists()) {
        				f.delete();
        				if (UDPExtension.OUTPUT_DEBUG) Log.v("IPCamNativeAndroid", "deleted attachment:" + attachmentPathString);
        			}
        		}
        	}, 10 * 1000L); // 10sec
            finish();
        }
    }
}

/*
 * Opens a share chooser for an email with a JPEG attached, built from the subject, body and
 * attachmentPath extras of the starting intent. When the chooser returns under its request code,
 * the activity finishes and the attachment file is deleted ten seconds later.
 */
package de.cyrazo.nativeExtensions.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class SendEmailActivity extends Activity {
	/**
	 * Kept in a field so the delayed deletion in onActivityResult still knows the path.
	 */
	private String attachmentPathString="";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.i("de.cyrazo.nativeExtensions.system", "SendEmailActivity created");
        
		final String subject = getIntent().getStringExtra("subject");
		final String body = getIntent().getStringExtra("body");
		final String attachmentPath = getIntent().getStringExtra("attachmentPath");
	    
		attachmentPathString=attachmentPath;
		Intent i1 = new Intent(Intent.ACTION_SEND);
	    i1.putExtra(Intent.EXTRA_SUBJECT, subject);
	    i1.putExtra(Intent.EXTRA_TEXT,   body);
	    i1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+attachmentPath));
        i1.setType("image/jpeg");
        // 4448 must match the request code checked in onActivityResult.
        startActivityForResult(Intent.createChooser(i1, "Send mail"), 4448);
        
        Log.i("de.cyrazo.nativeExtensions.system", "createChooser started");
    }
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4448) {
			// delete the attachment a while after the chooser returns
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					File f = new File(attachmentPathString);
					// The existence check makes the deletion a no-op if the file is already gone.
					if (f.exists()) {
						f.delete();
					}
				}
			}, 10000);
			finish();
		}

	}
}

/*
 * Opens an email with a rotated picture attached. Six arguments are required, of which the
 * subject, body, attachment path, degrees and header length are read. NativeExtensionContext
 * rotates the JPEG, then this package's SendEmailActivity is started with the subject, the body
 * and the new path, and that activity later deletes the file. Errors are only logged, and the
 * result is always null.
 */
package de.cyrazo.nativeExtensions.system;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class createEMailFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {

		Log.i("de.cyrazo.nativeExtensions.system", "call");
		
		if (passedArgs != null && passedArgs.length == 6) {
			try {
				String subject = passedArgs[0].getAsString();
				String body = passedArgs[1].getAsString();
				String attachmentPath = passedArgs[2].getAsString();
				int degrees = passedArgs[3].getAsInt();
				int exifHeaderLenght = passedArgs[4].getAsInt();

				Log.i("de.cyrazo.nativeExtensions.system", "Args ok");
				
				if (context != null) {
					// The returned path points to the copy under Pictures/Cam, or to the original
					// file if rotating failed.
					attachmentPath = ((NativeExtensionContext) context).rotateJPEG(attachmentPath, degrees, exifHeaderLenght);
				}

				Log.i("de.cyrazo.nativeExtensions.system", "Rotation ok");

				Intent i = new Intent(context.getActivity(), SendEmailActivity.class);
			    i.putExtra("subject", subject);
			    i.putExtra("body", body);
			    i.putExtra("attachmentPath",attachmentPath);
			    
			    context.getActivity().startActivity (i);
			    
			} catch (Exception e) {
				Log.e("IPCamNativeAndroid", "error: " + e);
			}
		} else Log.e("IPCamNativeAndroid", "createEMailFunction argument count mismatch!");
		return null;
	}
}

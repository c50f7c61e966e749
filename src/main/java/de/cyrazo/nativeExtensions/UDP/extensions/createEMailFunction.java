/*
 * Prepares an email with a picture attached. From six arguments it reads the subject, body,
 * attachment path, rotation degrees and header length; the sixth is not read. It has the context
 * rotate the JPEG, then starts SendEmailActivity with the subject, the body and the path returned
 * by the rotation as extras. Failures are only logged, and the call always returns null.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import de.cyrazo.nativeExtensions.UDP.SendEmailActivity;

public class createEMailFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {

		if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "Entered createEMailFunction");
		
		if (passedArgs != null && passedArgs.length == 6) {
			try {
				String subject = passedArgs[0].getAsString();
				String body = passedArgs[1].getAsString();
				String attachmentPath = passedArgs[2].getAsString();
				int degrees = passedArgs[3].getAsInt();
				int exifHeaderLenght = passedArgs[4].getAsInt();
				
				if (context != null) {
					// rotateJPEG returns the path of the rotated copy, or the original path if
					// rotating fails, so in that case the mail still gets the source file.
					attachmentPath = ((UDPExtensionContext) context).rotateJPEG(attachmentPath, degrees, exifHeaderLenght);
				}
				
			    Intent i = new Intent(context.getActivity(), SendEmailActivity.class);
			    i.putExtra("subject", subject);
			    i.putExtra("body", body);
			    i.putExtra("attachmentPath",attachmentPath);
			    
			    context.getActivity().startActivity (i);
			    
				if (UDPExtension.OUTPUT_DEBUG) Log.v("IPCamNativeAndroid", "Finished createEMailFunction with attached file: " + attachmentPath);
			} catch (Exception e) {
				Log.e("IPCamNativeAndroid", "error: " + e);
			}
		} else Log.e("IPCamNativeAndroid", "createEMailFunction argument count mismatch!");
		return null;
	}
}

/*
 * Rotates a stored JPEG through the context's rotateJPEG, using the first three arguments as path,
 * degrees and header length. It then asks Android's media scanner to scan the resulting path.
 * Arguments past the third are ignored.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class saveSnapshotFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
			
		if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "Entered saveSnapshotFunction");
		
		if (passedArgs != null && passedArgs.length >= 3) {
			try {
				String path = passedArgs[0].getAsString();
				int degrees = passedArgs[1].getAsInt();
				int exifHeaderLenght = passedArgs[2].getAsInt();
				
				// The rotated copy's path is not reported back; the caller gets null.
				if (context != null) {
					path = ((UDPExtensionContext) context).rotateJPEG(path, degrees, exifHeaderLenght);
				}
				// Has the media scanner index the rotated copy.
				MediaScannerConnection.scanFile(context.getActivity(), new String[] {path}, null, null);
				if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "scan ok " + path);
				
			} catch (Exception e) {
				// Errors from reading the arguments, from the cast or from the scan request are
				// caught here, so the call returns null either way.
				Log.e("IPCamNativeAndroid", "error: " + e);
			}
		} else Log.e("IPCamNativeAndroid", "saveSnapshotFunction argument count mismatch!");
		return null;
	}
}

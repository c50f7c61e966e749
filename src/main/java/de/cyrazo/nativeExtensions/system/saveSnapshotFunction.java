/*
 * Rotates a stored JPEG through NativeExtensionContext.rotateJPEG, which writes it under
 * Pictures/Cam, then asks the media scanner to index the returned path. The first three arguments
 * give the path, degrees and header length, and any further ones are ignored.
 */
package de.cyrazo.nativeExtensions.system;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class saveSnapshotFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
			
		if (passedArgs != null && passedArgs.length >= 3) {
			try {
				String path = passedArgs[0].getAsString();
				int degrees = passedArgs[1].getAsInt();
				int exifHeaderLenght = passedArgs[2].getAsInt();
				
				if (context != null) {
					path = ((NativeExtensionContext) context).rotateJPEG(path, degrees, exifHeaderLenght);
				}
				// Has the media scanner pick up the new picture.
				MediaScannerConnection.scanFile(context.getActivity(), new String[] {path}, null, null);
			} catch (Exception e) {
				// Any failure, including an exception from the scan request, is only logged, and
				// null is returned.
				Log.e("IPCamNativeAndroid", "error: " + e);
			}
		} else Log.e("IPCamNativeAndroid", "saveSnapshotFunction argument count mismatch!");
		return null;
	}
}

package de.cyrazo.nativeExtensions.UDP.extensions;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class saveSnapshotFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
			
		if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "Entered saveSnapshotFunction");
		
		// At least three arguments: path, rotation degrees, header length; extras are ignored.
		if (passedArgs != null && passedArgs.length >= 3) {
			try {
				String path = passedArgs[0].getAsString();
				int degrees = passedArgs[1].getAsInt();
				int exifHeaderLenght = passedArgs[2].getAsInt();
				
				// The return value is dropped, so the rotated copy's path is not reported back.
				if (context != null) {
					((UDPExtensionContext) context).rotateJPEG(path, degrees, exifHeaderLenght);
				}
				// Broadcasts a media-mounted event for the whole external storage root.
				context.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				if (UDPExtension.OUTPUT_DEBUG) Log.i("IPCamNativeAndroid", "scan ok file://" + Environment.getExternalStorageDirectory());
				
			} catch (Exception e) {
				Log.e("IPCamNativeAndroid", "error: " + e);
			}
		} else Log.e("IPCamNativeAndroid", "saveSnapshotFunction argument count mismatch!");
		return null;
	}
}

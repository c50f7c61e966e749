package de.cyrazo.nativeExtensions.system;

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
			
		// Three or more arguments: path, rotation degrees, header length.
		if (passedArgs != null && passedArgs.length >= 3) {
			try {
				String path = passedArgs[0].getAsString();
				int degrees = passedArgs[1].getAsInt();
				int exifHeaderLenght = passedArgs[2].getAsInt();
				
				if (context != null) {
					((NativeExtensionContext) context).rotateJPEG(path, degrees, exifHeaderLenght);
				}
				// Announces external storage as mounted so the media scanner picks up the new
				// picture.
				context.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				Log.e("IPCamNativeAndroid", "error: " + e);
			}
		} else Log.e("IPCamNativeAndroid", "saveSnapshotFunction argument count mismatch!");
		return null;
	}
}

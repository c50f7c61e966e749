package de.cyrazo.nativeExtensions.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposes the isInstalled, startApplication, createEMail and saveSnapshot functions and the JPEG
 * rotation they share.
 */
public class NativeExtensionContext extends FREContext {
	@Override
	public void dispose() {
		
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		try {
			functionMap.put("isInstalled", new IsInstalledFunction(getActivity()));
			functionMap.put("startApplication", new StartApplicationFunction(getActivity()));
			functionMap.put("createEMail", new createEMailFunction());
			functionMap.put("saveSnapshot", new saveSnapshotFunction());
		}
		catch (Exception e) {}
		
		return functionMap;
	}
	
	/**
	 * Rotates the image by degrees and writes it into Pictures/Cam/ under the same file name,
	 * first copying the leading exifHeaderLenght bytes of the source unchanged, then the new JPEG
	 * data. The source file is deleted afterwards, unless it is the copy. On any failure the error
	 * is logged and the original path returned.
	 */
	public String rotateJPEG (String path, int degrees, int exifHeaderLenght) {
		String oldPath = path;
		try {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			byte[] exifHeader = new byte [exifHeaderLenght];
			FileInputStream fis = new FileInputStream(path);
			// A single read may return fewer bytes than requested; the rest of the array stays
			// zero.
			fis.read(exifHeader);
			fis.close();
	        Matrix mat = new Matrix();
	        mat.postRotate(degrees);
	        Bitmap rotatedBitmap = Bitmap.createBitmap(bmp , 0, 0, bmp.getWidth(), bmp.getHeight(), mat, false);
	        //write jpg file
	        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cam/";
	        File newdir = new File(dir);
	        if (!newdir.exists()) {
	        	newdir.mkdirs();
	        }
	        String [] temp = path.split("/");
	        path = dir + temp[temp.length-1];
	        
	        FileOutputStream fos;
	        fos = new FileOutputStream(path);
	        fos.write(exifHeader);
	        fos.flush();
	        fos.close();
	        
	        // Opened in append mode so the compressed image follows the header bytes.
	        fos = new FileOutputStream(path,true);
	        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        fos.flush();
	        fos.close();
	        
	        // Skipped if anything above throws, so the source is kept on failure.
	        File f = new File(oldPath);
			if (!f.equals(new File(path))) f.delete();
		} catch (Exception e) {
			Log.e("IPCamNativeAndroid", "error: " + e);
			path = oldPath;
		}
        return path;
	}
}

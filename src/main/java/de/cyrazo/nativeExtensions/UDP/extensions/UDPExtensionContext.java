/*
 * Holds the state shared by the extension's functions and threads: the Wi-Fi manager, the socket
 * pool, received packets keyed by sequence number, the sequence counter and the last error text.
 * The maps are guarded by synchronized blocks on this object, the same lock the synchronized
 * accessors take, so the counter and the maps change together. getFunctions exposes the callable
 * functions by name, dispose closes every pooled socket, and rotateJPEG writes a rotated copy of
 * an image file.
 */
package de.cyrazo.nativeExtensions.UDP.extensions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;

public class UDPExtensionContext extends FREContext
{
	public WifiManager wm = null;
	/**
	 * Packets wait here under their sequence number as a decimal string until
	 * UDPGetLastPacketReceivedFunction takes and removes them.
	 */
	private HashMap<String,DatagramPacket> lastPacketReceived = new HashMap<String,DatagramPacket>();
	/**
	 * Keys are strings built from a port number, with or without an "s-" suffix; read and change
	 * the map only while holding this object's lock.
	 */
	public HashMap<String,DatagramSocket> UDPSocket = new HashMap<String, DatagramSocket>();
	/**
	 * Overwritten by each recorded error and never cleared, so it shows either the latest failure
	 * or "none".
	 */
	public String lastErrorMessage = "none";
	private int seqno=0;
	
	@Override
	public void dispose()
	{
		// Closing each pooled socket also ends the thread that reads it.
		synchronized (this)
		{
			for (DatagramSocket socket : UDPSocket.values())
				socket.close();
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map on each call; each name is what the ActionScript side passes to call the
		// matching function.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("initMe", new UDPInitFunction());
		functionMap.put("isSupported", new UDPSupportedFunction());
		functionMap.put("udpBroadcastIt", new UDPBroadcastFunction());
		functionMap.put("udpSendIt", new UDPSendFunction());
		functionMap.put("getLastPacketReceived", new UDPGetLastPacketReceivedFunction());
		functionMap.put("getLastError", new UDPGetLastErrorFunction());
		functionMap.put("listen", new UDPListenFunction());
		functionMap.put("close", new UDPCloseFunction());
		functionMap.put("getIPAddress", new UDPGetIPAddressFunction());
		functionMap.put("getSubnetMask", new UDPGetSubnetMaskFunction());
		functionMap.put("createEMail", new createEMailFunction());
		functionMap.put("saveSnapshot", new saveSnapshotFunction());
		
		return functionMap;
	}

	/**
	 * Writes a rotated copy into the public Pictures "cyrazo" folder, keeping the original file
	 * name, and returns the new path, or the original path if any step fails.
	 */
	public String rotateJPEG(String path, int Rotation, int exifHeaderLenght)
	{
		String oldPath = path;
		
		try
		{
			Bitmap bmp = BitmapFactory.decodeFile(path);
			
			if (UDPExtension.OUTPUT_DEBUG)
				Log.i("IPCamNativeAndroid", "rotateJPEG opening bitmap file: " + path);

			// Holds the first exifHeaderLenght bytes of the original file, which are written ahead
			// of the re-encoded image.
			byte[] exifHeader = new byte[exifHeaderLenght];
			FileInputStream fis = new FileInputStream(path);
			fis.read(exifHeader);
			fis.close();
			
			if (UDPExtension.OUTPUT_DEBUG)
				Log.i("IPCamNativeAndroid", "read exif: "+exifHeaderLenght);
			
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(Rotation);
			
			// Rotated copy of the whole bitmap; filter false keeps the pixels unsmoothed.
			Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), rotateMatrix, false);

			String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/cyrazo/";

			File newdir = new File(dir);

			if (!newdir.exists())
			{
				if (UDPExtension.OUTPUT_DEBUG)
					Log.i("IPCamNativeAndroid", "Creating cyrazo folder:" + newdir.getAbsolutePath());
				newdir.mkdirs();
			}

			// Keep only the file name of the original path
			String[] temp = path.split("/");
			// For example, /data/x/cam.jpg becomes the cyrazo folder path followed by cam.jpg.
			path = dir + temp[temp.length - 1];

			if (UDPExtension.OUTPUT_DEBUG)
				Log.i("IPCamNativeAndroid", "Writing rotated image to: " + path);

			FileOutputStream fos = new FileOutputStream(path);
			fos.write(exifHeader);
			fos.flush();
			fos.close();

			// Reopened in append mode, so the quality-100 JPEG follows the copied header bytes
			// instead of replacing them.
			fos = new FileOutputStream(path, true);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG,100, fos);
			
			fos.flush();
			fos.close();
			
			if (UDPExtension.OUTPUT_DEBUG)
				Log.i("IPCamNativeAndroid", "write ok to: " + path);
			// Remove non rotated file only if rotation was done, file was saved and is not the rotated file itself
			File oldFile = new File(oldPath);
			
			// The equals check keeps a file that already sits in the cyrazo folder, and was just
			// overwritten, from being deleted.
			if(!oldFile.equals(new File(path)) && oldFile.delete())
			{
				if (UDPExtension.OUTPUT_DEBUG)
					Log.i("IPCamNativeAndroid", "Old file removed: " + oldPath);    
			}
			else
			{
				if (UDPExtension.OUTPUT_DEBUG)
					Log.i("IPCamNativeAndroid", "Old file NOT removed: " + oldPath);
			}
		}
		catch (Exception e)
		{
			Log.e("IPCamNativeAndroid", "error: " + e);
			// On any failure the original path is returned unchanged.
			path = oldPath;
		}
		return path;
	}
	
	public synchronized int getSeqno()
	{
	  return seqno;
	}
	
	public synchronized void setSeqno(int i)
	{
		seqno = i;
	}
	
	/**
	 * Returns the live map, not a copy; callers read and change it while holding this lock.
	 */
	public synchronized HashMap<String,DatagramPacket> getLastPacketReceived()
	{
		return lastPacketReceived;
	}
	
	public synchronized void setLastPacketReceived(HashMap<String,DatagramPacket> ldata)
	{
		this.lastPacketReceived = ldata;
	}

}

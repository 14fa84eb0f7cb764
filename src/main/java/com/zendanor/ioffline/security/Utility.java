/*
 * Static helpers for the reader's book storage and device state: the download folder under
 * external storage, the path of one extracted book, a USB device check and a random id for book
 * content.
 */
package com.zendanor.ioffline.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendanor.client.android.bsa.dao.model.ShelfItem;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class Utility {
    static WindowManager.LayoutParams layoutParams ;
    static Toast toast;
	/**
	 * Fixed when the class loads, from the external storage path plus "book".
	 */
	private static String DEFUALT_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "book";
	
	@SuppressLint("NewApi")
	public static boolean checkUsbConnectedToDevice(Context context){
		
		UsbManager mUsbManager = (UsbManager) context
				.getSystemService("usb");
		// getDeviceList lists devices attached while this device acts as a USB host.
		HashMap<String, UsbDevice> mDeviceHashMap = mUsbManager.getDeviceList();
		System.out.println("Usb connected is"+ (mDeviceHashMap != null && !mDeviceHashMap.isEmpty()));
		return (mDeviceHashMap != null && !mDeviceHashMap.isEmpty());
	}
	
	public static String getExtractedBookPath(ShelfItem itemMetaData) {
		StringBuilder build_file_path = new StringBuilder();
			// For example, with external storage at /sdcard and item id 42, this gives
			// /sdcard/book/42.
			build_file_path
					.append(DEFUALT_DOWNLOAD_PATH)
					.append(File.separator)
					.append(itemMetaData.getId());
		return build_file_path.toString();
	}
	
	public static String getBooksPathForAccount(String account) {
		// The account is not used, so every account shares one folder.
		return DEFUALT_DOWNLOAD_PATH;
	}
	
	public static boolean isRetailUserBook(ShelfItem shelfItem){
		return true;
	}
	
	
    public static String generateRandomUUIDForBookContent(){
    	UUID uuid = UUID.randomUUID();
		long mostsignificantBits = uuid.getMostSignificantBits();
		// Hex of the UUID's high 64 bits without leading zeros, so the string can be shorter than
		// 16 characters. For example, bits 0x0f123456789a4bcd give "f123456789a4bcd", which is 15
		// characters.
		String hexSrtring = Long.toHexString(mostsignificantBits);
		System.out.println("random UUID"+hexSrtring);
		return hexSrtring;
    }
    public static String getDefaultDownloadPath(){
    	return DEFUALT_DOWNLOAD_PATH;
    }

}

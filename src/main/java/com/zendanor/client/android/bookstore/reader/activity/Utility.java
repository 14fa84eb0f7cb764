package com.zendanor.client.android.bookstore.reader.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;

import java.io.File;
import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.UUID;

/**
 * This class provides different utility functions.
 * 
 */
@SuppressWarnings("deprecation")
public class Utility {

	/**
	 * Shared by every method that reads window attributes; each call overwrites it.
	 */
	static WindowManager.LayoutParams layoutParams;
	/**
	 * A single toast is reused, so a new message replaces the previous view instead of queuing
	 * another toast.
	 */
	static Toast toast;
	/**
	 * Resolved once at class load as the external storage root plus "book". Every book path below
	 * starts from it.
	 */
	private static String DEFUALT_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "book";

	/**
	 * Applies the reader brightness to the window, with a minimum of 0.2.
	 * 
	 * @param activity
	 *            is the activity whose window is changed.
	 * @param data
	 *            is not used.
	 */
	public static void setBrightness(Activity activity, Intent data) {
		float brightness = ReaderConstants.getBrightness();
		layoutParams = activity.getWindow().getAttributes(); // current window attributes
		// Floor of 0.2 keeps the screen from going too dark. For example, 0.05 becomes 0.2, while
		// values above the floor pass unchanged.
		if (brightness < 0.2f) {
			brightness = 0.2f;
		}
		layoutParams.screenBrightness = brightness;
		activity.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Returns the stored brightness, falling back to the device brightness.
	 * 
	 * @return the stored brightness level, or the device brightness level
	 *         when none is stored.
	 */
	public static float getDeviceBrightness(Activity activity) {
		float brightnessLevel = -1;
		try {
			// The system setting runs 0 to 255. Dividing by 255 maps it to the window range 0 to
			// 1, so 128 gives about 0.50. If the setting is missing, the level stays -1.
			brightnessLevel = android.provider.Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS)
					/ (float) 255;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences preference = activity.getSharedPreferences("booknamebrightness", activity.MODE_PRIVATE);
		if (Logger.isDebugLevel()) {
			Log.i("", "brightnessLevel from getDeviceBrightness" + preference.getFloat("booknamebrightness level", brightnessLevel));
		}
		// A stored value under "booknamebrightness level" wins. The device level, or -1, is used
		// only when nothing is stored.
		return preference.getFloat("booknamebrightness level", brightnessLevel);

	}

	/**
	 * Computes a dialog width and height from the display size.
	 * 
	 * @param context
	 *            - Context.
	 * @param activity
	 *            - Activity.
	 * @return the width and the height.
	 */
	public static int[] setDialogDimention(Context context, Activity activity) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		layoutParams = activity.getWindow().getAttributes();
		int width = 0;
		int height = 0;
		int[] widthHeight = new int[] { 0, 0 };
		// At rotation 0 or 180 the base is the display height, otherwise the display width. Width
		// is half the base and height a third of that: base 800 gives 400 by 132.
		if ((display.getRotation() == Surface.ROTATION_0) || (display.getRotation() == Surface.ROTATION_180)) {

			width = (int) (display.getHeight() * 0.5);
			height = (int) (width * 0.33);

		} else {

			width = (int) (display.getWidth() * 0.5);
			height = (int) (width * 0.33);
		}
		if (Logger.isDebugLevel()) {
			Log.i("TestDialogWidth", "width" + width + "height" + height + "orientation" + display.getOrientation());
		}
		widthHeight[0] = width;
		widthHeight[1] = height;
		return widthHeight;
	}

	/**
	 * Returns the toast View.
	 * 
	 * @param activity
	 *            - Activity.
	 * @param message
	 *            - Message
	 * @return - Toast View.
	 */
	public static View getToastView(Activity activity, String message) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// inflate the layout over the current view
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		return layout;

	}

	/**
	 * Shows the toast message to the user.
	 * 
	 * @param activity
	 *            - Activity.
	 * @param message
	 *            - Message.
	 * @param _duration
	 *            - duration for which the toast needs to be shown.
	 */
	public static void showToast(Activity activity, String message, int _duration) {
		if (toast != null) {
			toast.setView(getToastView(activity, message));
			toast.setDuration(_duration);
			toast.show();
		} else {
			// The first call creates the shared toast and recurses once. The recursive call then
			// takes the non-null branch.
			toast = new Toast(activity.getApplicationContext());
			showToast(activity, message, _duration);
		}
	}

	public static void showToast(Activity activity, int _message, int _duration) {
		if (toast != null) {
			String message = activity.getApplicationContext().getResources().getString(_message);
			toast.setView(getToastView(activity, message));
			toast.setDuration(_duration);
			toast.show();
		} else {
			toast = new Toast(activity.getApplicationContext());
			showToast(activity, _message, _duration);
		}
	}

	public static void showToast(Dialog dialog, int _message, int _duration) {
		// Requires the dialog to have an owner activity, since resources and inflation go through
		// it.
		Activity activity = dialog.getOwnerActivity();
		if (toast != null) {
			String message = activity.getApplicationContext().getResources().getString(_message);
			toast.setView(getToastView(activity, message));
			toast.setDuration(_duration);
			toast.show();
		} else {
			toast = new Toast(activity.getApplicationContext());
			showToast(activity, _message, _duration);
		}
	}

	/**
	 * This method checks the USB connectivity to device.
	 * 
	 * @param mContext
	 *            is the Context used to get the USB service.
	 * @return whether any USB device is connected.
	 */
	public static boolean checkUsbConnectedToDevice(Context mContext) {
		UsbManager mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		// The map holds attached USB devices keyed by name. Null or empty counts as not connected.
		HashMap<String, UsbDevice> mDeviceHashMap = mUsbManager.getDeviceList();

		System.out.println("Usb connected is" + (mDeviceHashMap != null && !mDeviceHashMap.isEmpty()));
		return (mDeviceHashMap != null && !mDeviceHashMap.isEmpty());
	}

	/**
	 * This method builds the path of the extracted book.
	 * 
	 * @param mBook
	 *            is the catalog item of the book.
	 * @param mContext
	 *            is the Context for the accessing of the sharedPreferences.
	 * @return the path of the book rootpath + userid + ContentID.
	 */

	public static String getExtractedBookPath(CatalogItem mBook, Context mContext) {
		GoogleVersionPreferences mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(mContext);
		String uid = mGooglePreferences.getuId();
		// Result ends with a separator: download path / uid / book id /.
		return new StringBuilder(DEFUALT_DOWNLOAD_PATH).append(File.separator).append(uid).append(File.separatorChar).append(mBook.getId())
				.append(File.separatorChar).toString();

	}

	/**
	 * Returns the books path; the account id is not used.
	 * 
	 * @param accountId
	 *            - account id.
	 * @return the default download path.
	 */
	public static String getBooksPathForAccount(String accountId) {
		return DEFUALT_DOWNLOAD_PATH;
	}

	/**
	 * this method generates random UUID.
	 * 
	 * @return the most significant bits of the UUID as a hex string.
	 * 
	 */
	public static String generateRandomUUIDForBookContent() {

		// Only the upper 64 bits are kept. Long.toHexString drops leading zeros, so the string can
		// be shorter than 16 characters.
		UUID uuid = UUID.randomUUID();

		long mostsignificantBits = uuid.getMostSignificantBits();

		String hexSrtring = Long.toHexString(mostsignificantBits);

		System.out.println("random UUID" + hexSrtring);

		return hexSrtring;
	}

	/**
	 * Returns the Default Directory for Download.
	 * 
	 * @return - Directory.
	 */
	public static String getDefaultDownloadPath() {
		return DEFUALT_DOWNLOAD_PATH;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean hasKitkat()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

		/**
		 * Decode and sample to reduce memory consumption and allocation.
		 */
		public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				options.inMutable = true;
			}
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		}

		/**
		 * Needs outWidth and outHeight already filled by a bounds-only decode. For 2000x1000 with
		 * 500x500 requested: round(1000/500)=2. Then 2,000,000/4 = 500,000 is not above the
		 * 500,000 cap, so 2 is returned.
		 */
		public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {
				if (width > height) {
					inSampleSize = Math.round((float) height / (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
				// width * height is multiplied as int before conversion, so very large images can
				// overflow.
				final float totalPixels = width * height;

				// Anything more than 2x the requested pixels we'll sample down further
				final float totalReqPixelsCap = (reqWidth * reqHeight) * 2;

				// Raises the sample size until the sampled pixel count is at most twice the
				// requested count.
				while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
					inSampleSize++;
				}

			}
			return inSampleSize;
		}

		/***
		 * Get Device Orientation
		 * 
		 * @param mContext
		 * @param activity
		 * @return 0 when the display rotation is 0 or 180 degrees, otherwise 1
		 */

		public static int getDiviceOrientation(Context mContext, Activity activity) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			layoutParams = activity.getWindow().getAttributes();
			int orientation;
			// Rotation is measured from the display's natural orientation, so 0 means rotation 0
			// or 180, not necessarily portrait.
			if ((display.getRotation() == Surface.ROTATION_0) || (display.getRotation() == Surface.ROTATION_180)) {
				orientation = 0;
			} else {
				orientation = 1;
			}
			
			if (Logger.isDebugLevel()) {
				Log.i("TestDialogWidth", "orientation" + display.getOrientation());
			}
			return orientation;
		}
		
		/**
		 * Returns the path of a migrated book: download path + item id.
		 * @param content
		 *            - shelf item of the book.
		 * @return the book path.
		 */
		public static String getMigratedBookPath(ShelfItem content){
			// Unlike getExtractedBookPath, this has no uid segment and no trailing separator.
			return new StringBuilder(DEFUALT_DOWNLOAD_PATH).append(File.separator).append(content.getId()).toString();
			
		}

}

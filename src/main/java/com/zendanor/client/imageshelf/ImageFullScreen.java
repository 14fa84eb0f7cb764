/*
 * Shows one image full screen with pinch zoom, plus a collapsible HTML description beneath it.
 * onCreate connects a PinchZoomListener, a DynamicZoomControl and an ImageZoomView, so touches
 * drive the control and the view observes the control's zoom state. The image path, base
 * directory, title and description come from optional intent extras, and the title and description
 * fall back to string resources. The description is wrapped in an HTML page whose relative image
 * sources are rewritten against the base directory, then loaded into a WebView. Zoom is reset to
 * centred 0.8 on creation and from the Reset menu item, while an orientation change re-centres the
 * pan without changing zoom. onDestroy detaches the touch listener and the zoom state's observers.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;
import com.sonyericsson.zoom.DynamicZoomControl;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.PinchZoomListener;

import java.io.File;

public class ImageFullScreen extends Activity {
	private DynamicZoomControl mZoomControl;
	private PinchZoomListener mPinchZoomListener;
	private static final String TAG = "TutorialZoomActivity4";
	private static final int MENU_ID_RESET = 0;
	/**
	 * Static, so it is shared by every instance. It is set true on each onCreate and is only
	 * logged afterwards.
	 */
	private static boolean mStartingFirstTime = true;
	private BitmapFactory.Options mBitmapOption;
	private ImageZoomView mZoomTopView1;
	private boolean mGoingBackToNormalMode = false;

	String mLeftPagePath = null;
	String mRightPagePath = null;
	private String imagePath, imageDescription, imageTitle, imageBasePath;

	Rect mRectSrc;
	Rect mRectDst;
	Paint mPaint;
	/**
	 * Height given to both the WebView and its enclosing layout each time the collapse icon is
	 * clicked.
	 */
	int descriptionHeight;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.imageshelf_full_screen);
		mZoomControl = new DynamicZoomControl();
		mZoomControl.setmContext(this);
		mStartingFirstTime = true;
		mPinchZoomListener = new PinchZoomListener(getApplicationContext());
		mPinchZoomListener.setZoomControl(mZoomControl);

		// The view takes the same zoom state object the listener changes through the control, so
		// pinches redraw the image.
		mZoomTopView1 = (ImageZoomView) findViewById(R.id.imageshelf_full_image);
		mZoomTopView1.setZoomState(mZoomControl.getZoomState());

		// Defaults that the ImageTitle and ImageDescription extras replace when present. Extras
		// that are absent leave imagePath and imageBasePath null.
		imageTitle = getResources().getString(R.string.image_title);
		imageDescription = getResources().getString(R.string.image_description);

		if (getIntent() != null) {

			if (getIntent().getExtras().containsKey("ImagePath"))
				imagePath = getIntent().getStringExtra("ImagePath");
			if (getIntent().getExtras().containsKey("ImageBasePath"))
				imageBasePath = getIntent().getStringExtra("ImageBasePath");

			if (getIntent().getExtras().containsKey("ImageDescription"))
				imageDescription = getIntent().getStringExtra(
						"ImageDescription");

			if (getIntent().getExtras().containsKey("ImageTitle"))
				imageTitle = getIntent().getStringExtra("ImageTitle");

		}

		TextView title = (TextView) findViewById(R.id.imageshelf_full_title);
		title.setText(imageTitle);
		final WebView description = (WebView) findViewById(R.id.imageshelf_full_description);
		final ImageView collapse = (ImageView) findViewById(R.id.imageshelf_full_description_collapse);

		final RelativeLayout descriptionLayout = (RelativeLayout) findViewById(R.id.imageshelf_full_description_layout);

		imageDescription = "<?xml version='1.0' encoding='utf-8'?><html><body>"
				+ imageDescription + " </body></html>";
		Uri.encode(imageDescription);
		final Uri u = Uri.fromFile(new File(imageBasePath));

		// Make relative image sources resolve against the image base directory
		if (imageDescription.contains("<img")) {
			imageDescription = imageDescription.replaceAll("<img src=\"", "<img src=\"" + u
					+ "/");
		}
		description.loadDataWithBaseURL(u.toString(), imageDescription,
				"text/html", "UTF-8", null);

		// The aspect quotient is read from the view only after the image is set on it, and the
		// zoom is then reset around that image.
		mZoomTopView1.setImage(createBitmap(imagePath));
		mZoomControl.setAspectQuotient(mZoomTopView1.getAspectQuotient());
		resetZoomState();
		mZoomTopView1.setOnTouchListener(mPinchZoomListener);

		// The description area opens at its collapsed height, and it is drawn with a software
		// layer.
		android.view.ViewGroup.LayoutParams params = descriptionLayout
				.getLayoutParams();
		params.height = (int) getResources().getDimension(
				R.dimen.imageshelf_full_description_collapse_height);
		descriptionLayout.setLayoutParams(params);
		descriptionLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		collapse.setOnClickListener(new View.OnClickListener() {
			// Held per listener instance, so the first click expands the description and each
			// later click alternates between the two heights.
			boolean alreadyExpanded = false;

			@Override
			public void onClick(View v) {
				if (alreadyExpanded) {
					descriptionHeight = (int) getResources()
							.getDimension(
									R.dimen.imageshelf_full_description_collapse_height);
					alreadyExpanded = false;
					collapse.setImageResource(R.drawable.shrink_imagecaption_icon);
				} else {
					descriptionHeight = (int) getResources()
							.getDimension(
									R.dimen.imageshelf_full_description_expanded_height);
					alreadyExpanded = true;
					collapse.setImageResource(R.drawable.expanded_imagecaption_icon);
				}
				android.view.ViewGroup.LayoutParams params = description
						.getLayoutParams();
				params.height = descriptionHeight;
				description.setLayoutParams(params);

				android.view.ViewGroup.LayoutParams params2 = descriptionLayout
						.getLayoutParams();
				params2.height = descriptionHeight;
				descriptionLayout.setLayoutParams(params2);

				Log.d("height", "collapse:"
						+ collapse.getLayoutParams().height);

			}

		});
	}

	/**
	 * Falls back to the imageshelf_image_bg_normal drawable when the path is null or the file does
	 * not decode.
	 */
	private Bitmap createBitmap(String imagePath) {

		if (imagePath == null)
			return createDefaultBitmap();
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		return bmp == null ? createDefaultBitmap() : BitmapFactory
				.decodeFile(imagePath);

	}

	private Bitmap createDefaultBitmap() {
		return BitmapFactory.decodeResource(getResources(),
				R.drawable.imageshelf_image_bg_normal);

	}

	void sample() {
		BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
		// A sample size of 2 decodes at half the width and height, which is a quarter of the
		// pixels.
		optionsBitmap.inSampleSize = 2;
		optionsBitmap.inJustDecodeBounds = false;
		mBitmapOption = optionsBitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume" + mStartingFirstTime);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop from tutorial" + mGoingBackToNormalMode);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();

		// Detaching the listener and the state's observers leaves no references from the zoom
		// objects back to this destroyed view.
		mZoomTopView1.setOnTouchListener(null);
		mZoomControl.getZoomState().deleteObservers();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID_RESET, 2, "Reset");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_RESET:
			resetZoomState();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Resets the zoom state
	 */
	private void resetZoomState() {
		// Pan 0.5 on both axes centres the image. notifyObservers then passes the new values to
		// the observing view.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(0.8f);
		mZoomControl.getZoomState().notifyObservers();
	}

	private void resetZoomStateToPortrait() {
		// Only the pan is reset here, so the user's zoom level survives rotation.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().notifyObservers();
	}

	private void resetZoomStateToLandscap() {
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().notifyObservers();
	}

	@Override
	public void onBackPressed() {

		// Sets RESULT_OK before super finishes the activity, so the caller receives it.
		setResult(RESULT_OK);
		super.onBackPressed();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every orientation other than portrait, including undefined ones, takes the landscape
		// branch, although both branches currently perform the same reset.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			resetZoomStateToPortrait();
		} else {
			resetZoomStateToLandscap();
		}
	}
}

package com.zendanor.client.android.bookstore.asynctask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.activity.BaseActivity;
import com.zendanor.client.android.bookstore.activity.StoreHome;
import com.zendanor.client.android.bookstore.view.FullScreenDialog;

/**
 * Logout is asynchronous task which invokes ServiceClient to logout existing or
 * authenticated user from the application
 * 
 */
public class logout extends AsyncTask<Void, String, BookstoreException> {

	/**
	 * This is used to show a busy indicator
	 */
	protected ProgressDialog mDialog;

	/**
	 * Context of the UI after logging out of the application
	 */
	private Context context = null;

	/**
	 * Instance of service client
	 */
	private ServiceClient client = null;

	/**
	 * Instance of BaseActivity
	 */
	private BaseActivity base = null;

	/**
	 * Logout constructor initializes member variables
	 * 
	 * @param context
	 * @param client
	 * @param base
	 */
	public logout(Context context, ServiceClient client, BaseActivity base) {
		this.context = context;
		this.client = client;
		this.base = base;
	}

	@Override
	protected void onPreExecute() {
		mDialog = ProgressDialog.show(context, null,
				context.getResources().getString(R.string.txt_signing_out));
		super.onPreExecute();
	}

	@Override
	protected BookstoreException doInBackground(Void... params) {

		BookstoreException bkex = null;

		try {
			client.logout();
			// Local cleanup runs only when the client reports signed out after logout(). It
			// deletes downloads, blanks the user name, starts StoreHome and pauses base, all on
			// the background thread.
			if (!client.isSignedUp()) {
				base.deleteDownloaded();
				SharedPreferences settings = context.getSharedPreferences(
						"account", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The key is kept with an empty value rather than removed.
				editor.putString("UserName", "");
				editor.commit();

				Intent bookself = new Intent();
				bookself.setClass(context, StoreHome.class);
				context.startActivity(bookself);
				base.pause();

			}
		} catch (BookstoreException bookstoreException) {
			bkex = bookstoreException;
			bkex.printStackTrace();
		}

		return bkex;
	}

	@Override
	protected void onPostExecute(BookstoreException result) {

		super.onPostExecute(result);
		// The progress dialog is dismissed before any alert is shown.
		mDialog.dismiss();
		if (result != null) {
			showAlertMessage(result.getMessage(),
					context.getString(R.string.error_alertbox_heading));
		} else {
			// The visibility flag is set before the account dialog is shown. The catalog is reset
			// only after a successful logout.
			BaseActivity.setmAccountDialogIsVisible(true);
			Log.d("Account screen", "From postExecute logout");
			base.showDialog(FullScreenDialog.SCREEN_ACCOUNT);
			client.resetCatalog();
		}
	}

	/**
	 * Shows alert message box with message and title.
	 * 
	 * @param message
	 * @param title
	 */
	public void showAlertMessage(String message, String title) {
		final AlertDialog.Builder address = new AlertDialog.Builder(context);
		address.setTitle(title);
		address.setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = address.create();
		alert.show();
	}
}

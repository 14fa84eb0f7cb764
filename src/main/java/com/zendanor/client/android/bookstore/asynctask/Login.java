package com.zendanor.client.android.bookstore.asynctask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.activity.BaseActivity;
import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bsa.dao.StorageFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Login is asynchronous task which invokes ServiceClient for logging in to the
 * application
 * 
 */
public class Login extends AsyncTask<Void, String, BookstoreException> {

	/**
	 * This is used to show a busy indicator
	 */
	protected ProgressDialog mDialog;

	/**
	 * Context of the UI after logging in the application
	 */
	private Context context = null;

	/**
	 * Instance of service client
	 */
	private ServiceClient client = null;

	/**
	 * Defines username credential to authenticate
	 */
	private String username = null;

	/**
	 * Defines password credential to authenticate
	 */
	private String password = null;

	/**
	 * Instance of BaseActivity
	 */
	private BaseActivity base;

	/**
	 * Login constructor initializes the member variables
	 * 
	 * @param context
	 * @param client
	 * @param username
	 * @param password
	 */
	public Login(Context context, ServiceClient client, String username,
			String password, BaseActivity base) {
		this.context = context;
		this.client = client;
		this.username = username;
		this.password = password;
		this.base = base;
	}

	@Override
	protected void onPreExecute() {
		mDialog = ProgressDialog
				.show(context, null, context.getResources().getString(
						R.string.txt_signing_in));
		super.onPreExecute();
	}

	@Override
	protected BookstoreException doInBackground(Void... params) {

		BookstoreException bkex = null;

		try {
			// Runs on the background thread. A BookstoreException from login skips all preference
			// and navigation steps.
			client.login(username, password);
			if (client.isSignedUp()) {
				SharedPreferences settings = context.getSharedPreferences(
						"account", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("UserName", username);
				editor.commit();

				// When the bookshelf flag is set in the "account" preferences, Bookshelf is
				// started and the calling activity finished from this background thread.
				if (settings.getBoolean(BaseActivity.bookshelfbool, false)) {
					Log.i("", "from bookshelf");
					Intent bookself = new Intent();
					bookself.setClass(context, Bookshelf.class);
					context.startActivity(bookself);
					base.finish();
				} else {
					Log.i("", "from bookinfo");
				}

			}
		} catch (BookstoreException bookstoreException) {
			bkex = bookstoreException;
			bkex.printStackTrace();
		}

		// A null result means success. Otherwise the caught exception is handed to onPostExecute
		// on the UI thread.
		return bkex;
	}

	@Override
	protected void onPostExecute(BookstoreException result) {

		super.onPostExecute(result);
		mDialog.dismiss();
		// The refresh broadcast is sent after both success and failure.
		context.sendBroadcast(new Intent(
				"com.zendanor.aspen.android.bookstore.refresh.ui"));
		if (result != null) {
			// A message containing "Server Error" gets the generic login-failed text, and other
			// messages are shown as they are. getMessage() must be non-null here.
			if (result.getMessage().contains("Server Error")) {
				if (client.isSignedUp()) {
					// A client still reporting signed up is deregistered, with errors ignored.
					// AuthSettings is then cleared both in memory and in storage.
					try {
						client.deRegister();
					} catch (BookstoreException e) {
					}
					client.getSetting().put("AuthSettings", null);
					StorageFactory.getInstance(context).getStorage()
							.deleteSetting("AuthSettings");

				}
				showAlertMessage(
						context.getString(R.string.error_login_failed),
						context.getString(R.string.error_alertbox_heading));
			} else {
				showAlertMessage(result.getMessage(),
						context.getString(R.string.error_alertbox_heading));
			}
		} else {
			// Only successful logins are recorded, as a "LOGIN" event with the user name as
			// USER_ID.
			Map<String, String> flurryMap = new HashMap<String, String>();
			flurryMap.put("USER_ID", username);
			FlurryImpl.recordAnalytics("LOGIN", flurryMap);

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

	/**
	 * Stops the progress dialog which is displayed in the Account screen
	 */
	public void stopProgressDialog() {
		// The null check allows this to be called before onPreExecute has shown the dialog.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}

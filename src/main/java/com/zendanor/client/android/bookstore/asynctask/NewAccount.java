/*
 * Creates a new account off the UI thread and reports the outcome on it. onPreExecute shows a
 * progress dialog; doInBackground calls createNewAccount and, when the client then reports being
 * signed up, saves the username in the private "account" preferences. Any BookstoreException is
 * returned, not thrown, so onPostExecute can dismiss the dialog, broadcast a UI refresh and then
 * either show an error alert or open the account screen on the base activity.
 */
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
import com.zendanor.client.android.bookstore.view.FullScreenDialog;

/**
 * NewAccount is asynchronous task which invokes ServiceClient and creates new
 * account.
 * 
 */
public class NewAccount extends AsyncTask<Void, String, BookstoreException> {

	/**
	 * This is used to show a busy indicator
	 */
	protected ProgressDialog mDialog;

	/**
	 * Context of the UI after creating new account.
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
	 * Activity that opens the account screen after a successful registration.
	 */
	BaseActivity base;

	/**
	 * Initializes the member variables
	 * 
	 * @param base
	 * @param client
	 * @param username
	 * @param password
	 */
	public NewAccount(Context context, ServiceClient client, String username,
			String password, BaseActivity base) {
		this.context = context;
		this.client = client;
		this.username = username;
		this.password = password;
		this.base = base;
	}

	@Override
	protected void onPreExecute() {
		mDialog = ProgressDialog.show(
				context,
				null,
				context.getResources().getString(
						R.string.txt_creating_new_account));
		super.onPreExecute();
	}

	@Override
	protected BookstoreException doInBackground(Void... params) {

		BookstoreException bkex = null;

		try {
			client.createNewAccount(username, password);
			// The username is saved only when the client reports a signed-up state; if it does
			// not, nothing is stored, the result stays null and the account screen is still shown.
			if (client.isSignedUp()) {
				SharedPreferences settings = context.getSharedPreferences(
						"account", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("UserName", username);
				editor.commit();
			}
		} catch (BookstoreException bookstoreException) {
			bkex = bookstoreException;
			bkex.printStackTrace();
		}

		// Null here means success; onPostExecute branches on it.
		return bkex;
	}

	@Override
	protected void onPostExecute(BookstoreException result) {

		super.onPostExecute(result);
		// mDialog is set in onPreExecute, so this relies on the task being started with execute.
		mDialog.dismiss();
		// The refresh broadcast goes out on both success and failure, before any alert.
		context.sendBroadcast(new Intent(
				"com.zendanor.aspen.android.bookstore.refresh.ui"));
		if (result != null) {
			// Codes are matched by substring in this order, so a message containing both IPDREG002
			// and IPDREG004 shows the username-exists text; this case alone uses the plain alert
			// heading.
			if (result.getMessage().contains("IPDREG002")) {
				showAlertMessage(
						context.getString(R.string.error_usename_already_exists),
						context.getString(R.string.alertbox_heading));
			} else if (result.getMessage().contains("IPDREG004")) {
				showAlertMessage(context
						.getString(R.string.error_invalid_mail_address),
						context.getString(R.string.error_alertbox_heading));
			} else if (result.getMessage().contains("IPDREG006")) {
				showAlertMessage(context.getString(R.string.error_white_space),
						context.getString(R.string.error_alertbox_heading));
			} else {
				// Any message without a known code gets the generic registration-failed text.
				showAlertMessage(
						context.getString(R.string.error_registration_failed),
						context.getString(R.string.error_alertbox_heading));
			}
		} else {
			Log.d("Account screen", "From NewAccount");
			base.showDialog(FullScreenDialog.SCREEN_ACCOUNT);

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
		// Not cancelable, so only the OK button closes the alert.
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

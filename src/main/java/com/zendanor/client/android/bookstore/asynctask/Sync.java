package com.zendanor.client.android.bookstore.asynctask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.listener.SyncListener;

/**
 * Sync is an asynchronous task call which synchronizes local and server book
 * details and shows appropriate screen with the details
 * 
 */
public class Sync extends AsyncTask<Void, String, BookstoreException> implements
		SyncListener {

	/**
	 * This is used to show a busy indicator
	 */
	protected ProgressDialog mDialog;

	/**
	 * Context of the UI after synchronization of the user's book details
	 */
	private Context context = null;

	/**
	 * Instance of ServiceClient
	 */
	private ServiceClient client;

	/**
	 * Instance of view needs to be updated after sync
	 */
	private View view = null;

	/**
	 * Initializes the member variables
	 * 
	 * @param context
	 * @param client
	 * @param view
	 */
	public Sync(Context context, ServiceClient client, View view) {
		this.context = context;
		this.client = client;
		this.view = view;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		if (view != null) {
			// Spins the view about its own centre, one full turn every 3000 ms, repeating until
			// onPostExecute clears the animation.
			RotateAnimation anim = new RotateAnimation(0, +360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setRepeatCount(RotateAnimation.INFINITE);
			anim.setInterpolator(new LinearInterpolator());

			anim.setDuration(3000);

			view.startAnimation(anim);
		}

		super.onPreExecute();
	}

	@Override
	protected BookstoreException doInBackground(Void... params) {

		BookstoreException bkex = null;

		try {
			// Passes this task as the SyncListener, so the callbacks below are invoked from within
			// doSync.
			client.doSync(this);
		} catch (BookstoreException bookstoreException) {
			bkex = bookstoreException;
			bkex.printStackTrace();
		}

		// onPostExecute inspects the result. A failed sync shows an alert instead of sending the
		// refresh broadcast, and still stops the animation.
		return bkex;
	}

	@Override
	protected void onPostExecute(BookstoreException result) {

		super.onPostExecute(result);
		if (result != null) {
			showAlertMessage(result.getMessage(), "Sync failed");
		} else {
			Intent syncIntent = new Intent(
					"com.zendanor.aspen.android.bookstore.refresh.ui");
			// The extra lets receivers of the shared refresh action tell a sync refresh from the plain
			// one sent by Login and NewAccount.
			syncIntent.putExtra("SyncIntent", "syncIntent");
			context.sendBroadcast(syncIntent);
		}

		if (view != null) {
			view.clearAnimation();
		}
	}

	/**
	 * The method shows alert message with title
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
	 * Progress callbacks produce no UI update. receivingItems only prints to standard output.
	 */
	@Override
	public void sendingItems(int totalCount, int currentIndex, String currentItem) {

	}

	@Override
	public void receivingItems(int totalCount, int currentIndex,
			String currentItem) {
		System.out.println("Call back .....");

	}

}

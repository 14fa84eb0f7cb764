package com.zendanor.client.android.bookstore.reader.commons.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * A progress spinner shown over the page with no dialog frame behind it.
 */
public class TransparentDialog extends ProgressDialog {

	public TransparentDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}

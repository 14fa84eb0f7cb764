package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.zendanor.android.commons.Util;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.RootAccess;
import com.zendanor.ioffline.security.SecureUUID;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

/**
 * Splash display on the Android App <br>
 * This is the first screen the user would see before the real initialization
 * starts on the client.
 */
public class SplashScreen extends Activity {

    /* Progress Bar displayed on the Splash Screen */
    private ProgressBar progressBar;

	/**
	 * Loaded in onCreate only on the non-rooted path.
	 */
	private GoogleVersionPreferences mGooglePreferences;

    private Security mSecurity;

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onActivityResult method -");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the activity is first created. On create, the splash screen
     * is displayed with a progress indicator. The progress bar is updated from
     * an AsyncTask which initializes the client.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Util.isDebugMode(this);
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onCreate method -");
        }
        super.onCreate(savedInstanceState);
        // Module 1 is used as a RootAccess check; on a rooted device the activity finishes with no
        // layout, no key and no init task.
        mSecurity = (RootAccess) SecurityProvider.getSecurityModule(this, 1);
        boolean rootaccess = mSecurity.isRootAccessGiven();
        if (rootaccess) {
            finish();
        } else {
            // The master key is created before the init task runs.
            mSecurity = (SecureUUID) SecurityProvider.getSecurityModule(this, 0);
            mSecurity.createMasterKey();
            mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(this);
            initScreenObjects();
            new InitTask().execute();
        }
    }

    /**
     * Initialize the screen user interface specific objects
     */
    private void initScreenObjects() {
        setContentView(R.layout.store_splash);
        progressBar = (ProgressBar) findViewById(R.id.store_splash_progressbar);
    }

    // This can be used by apps that do not want the default behavior to allow
    // screen orientation changes to cause this activity to be destroyed and
    // recreated.
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onConfigurationChanged method -");
        }
        // Layout and progress bar are rebuilt on configuration change, so later progress updates
        // go to the new bar.
        initScreenObjects();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onDestroy method -");
        }
        super.onDestroy();
    }

    // Disable back press on splash screen
    @Override
    public void onBackPressed() {
        // Back is ignored so the user cannot leave during initialization.
        return;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onKeyDown method keyCode=" + keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onResume method -");
        }
        super.onResume();
    }

    /**
     * The AsyncTask for the initialization procedure. This AsyncTask will run
     * in the background to create the client on which other operations will be
     * called.
     */
    class InitTask extends AsyncTask<Void, Integer, Exception> {

        @Override
        protected Exception doInBackground(final Void... params) {
            // Five steps of 20% each (20, 40, 60, 80, 100): the first creates the client and the
            // other four wait one second each, so the splash lasts at least about four seconds.
            Integer[] status = new Integer[1];
            int percentage = 0;
            for (int i = 0; i < 5; i++) {
                try {
                    if (i == 0) {
                        BookstoreClient.getInstance(SplashScreen.this);

                    } else {
                        new Thread();
                        Thread.sleep(1000); // Dummy Sleep
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                percentage += 20;
                status[0] = percentage;
                publishProgress(status);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Exception result) {
            super.onPostExecute(result);
            Intent intent = new Intent(SplashScreen.this, StoreHome.class);
            // REORDER_TO_FRONT brings an existing StoreHome instance forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {

            super.onProgressUpdate(values);
            if (values != null) {

                int progress = values[0];
                progressBar.setProgress(progress);

            }
        }

    }
}

// Stand-in for EBookDroid's (emdev) IUIManager: shows or hides an activity's title bar.
package org.emdev.ui.uimanager;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Window;

public interface IUIManager {

    IUIManager instance = new IUIManager() {

        @Override
        public void setTitleVisible(final Activity activity, final boolean visible) {
            if (!visible) {
                // must come before the activity sets its content
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                return;
            }
            if (activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR)) {
                final ActionBar bar = activity.getActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
        }
    };

    void setTitleVisible(Activity activity, boolean visible);
}

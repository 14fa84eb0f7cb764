// Stand-in for EBookDroid's ViewerActivity: opens the document of the intent's file Uri (ACTION_VIEW) and
// shows its current page plainly (PageTextView) in frameLayout, which a subclass may point at its own
// container before calling onCreate; a subclass may also hand in a kept controller (with its open document).
package org.ebookdroid.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewerActivity extends Activity {

    protected ViewerActivityController controller;
    protected IView view;
    protected FrameLayout frameLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller == null) {
            controller = new ViewerActivityController(this);
        } else {
            controller.setActivity(this);
        }
        view = new PageTextView(this);
        if (frameLayout == null) {
            frameLayout = new FrameLayout(this);
            setContentView(frameLayout);
        }
        frameLayout.addView(view.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (controller.getDocumentModel() == null) {
            controller.openDocument();
        }
        view.redrawView();
    }

    @Override
    protected void onDestroy() {
        // a kept controller goes on with its document in the next instance
        if (isFinishing()) {
            controller.closeDocument();
        }
        super.onDestroy();
    }
}

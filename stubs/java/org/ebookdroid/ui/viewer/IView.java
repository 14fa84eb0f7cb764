// Stand-in for EBookDroid's IView: the view that shows the document.
package org.ebookdroid.ui.viewer;

import android.view.View;

public interface IView {

    View getView();

    /** While locked the view keeps what it shows; a redraw asked for meanwhile is done on unlock. */
    void changeLayoutLock(boolean lock);

    void redrawView();
}

// Stand-in for EBookDroid's IActivityController: what the viewer's dialogs ask of its controller.
package org.ebookdroid.ui.viewer;

public interface IActivityController {

    /** offsetX and offsetY: where in the page to show, as page fractions. */
    void jumpToPage(int viewIndex, float offsetX, float offsetY, boolean addToHistory);
}

// Stand-in for EBookDroid's ViewerActivityController: opens the document (DecodeService, i.e. PDFBox),
// keeps its current page and turns pages; its navigation bar is the app's go-to dialog (ReaderDialog).
package org.ebookdroid.ui.viewer;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zendanor.bowker.android.reader.common.ReaderDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.ebookdroid.common.settings.SettingsManager;
import org.ebookdroid.common.settings.books.BookSettings;
import org.ebookdroid.core.DecodeService;
import org.ebookdroid.core.PageIndex;
import org.ebookdroid.core.models.DocumentModel;

public class ViewerActivityController implements IActivityController {

    private static final String TAG = "ViewerActivityController";

    /** The pattern of the last search, set by the search dialog. */
    public String currentSearchPattern;

    private ViewerActivity activity;
    private DocumentModel documentModel;
    private BookSettings bookSettings;
    private ReaderDialog navigationBar;

    public ViewerActivityController(final ViewerActivity activity) {
        this.activity = activity;
    }

    void setActivity(final ViewerActivity activity) {
        this.activity = activity;
        navigationBar = null;
    }

    /** A document that cannot be opened is told in a toast and closes the viewer. */
    void openDocument() {
        final Uri data = activity.getIntent().getData();
        try {
            if (data == null) {
                throw new FileNotFoundException("no document given");
            }
            documentModel = new DocumentModel(new DecodeService(new File(data.getPath())));
            bookSettings = SettingsManager.openBookSettings();
        } catch (final IOException e) {
            Log.e(TAG, "cannot open " + data, e);
            Toast.makeText(activity, "Cannot open the book: " + e.getMessage(), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    void closeDocument() {
        closeNavigationBar();
        if (documentModel != null) {
            documentModel.getDecodeService().close();
        }
    }

    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    public IView getView() {
        return activity.view;
    }

    /** A page outside the document is ignored. */
    @Override
    public void jumpToPage(final int viewIndex, final float offsetX, final float offsetY, final boolean addToHistory) {
        if (documentModel == null || documentModel.getPageObject(viewIndex) == null) {
            return;
        }
        // The offsets and addToHistory are ignored here, so no place within the page is scrolled
        // to and no jump history is kept, unlike EBookDroid's controller, which shows the given
        // place of the page and records the jump when asked.
        documentModel.setCurrentPageIndex(viewIndex);
        bookSettings.currentPage = new PageIndex(viewIndex, viewIndex);
        activity.view.redrawView();
    }

    public void showNavigationBar() {
        if (documentModel == null) {
            return;
        }
        if (navigationBar == null) {
            navigationBar = new ReaderDialog(activity, activity, this);
        }
        navigationBar.setCurrentPage(documentModel.getCurrentPageObject().index.viewIndex);
        navigationBar.setTotalPage(documentModel.getPageCount());
        navigationBar.show();
    }

    public void closeNavigationBar() {
        if (navigationBar != null && navigationBar.isShowing()) {
            navigationBar.dismiss();
        }
    }
}

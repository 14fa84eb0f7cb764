// Stand-in for EBookDroid's page views: shows the current page plainly, as its text with the search hits
// marked. A tap on the right half turns to the next page, on the left half to the previous one; a long
// press lists the links of the page (the app's GotoURLDialog).
package org.ebookdroid.ui.viewer;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendanor.bowker.android.reader.common.GotoURLDialog;

import org.ebookdroid.core.DecodeService;
import org.ebookdroid.core.Page;
import org.ebookdroid.core.models.DocumentModel;

public class PageTextView extends ScrollView implements IView {

    private final ViewerActivity activity;
    private final TextView text;
    private final GestureDetector gestures;
    private boolean layoutLocked;
    private boolean redrawPending;
    private Page shown;

    public PageTextView(final ViewerActivity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.WHITE);
        text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setPadding(24, 24, 24, 24);
        addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                turnPage(e.getX() < getWidth() / 2 ? -1 : 1);
                return true;
            }

            @Override
            public void onLongPress(final MotionEvent e) {
                final DocumentModel model = activity.controller.getDocumentModel();
                if (model != null) {
                    new GotoURLDialog(activity, activity, model).show();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    void turnPage(final int delta) {
        final DocumentModel model = activity.controller.getDocumentModel();
        final Page page = model != null ? model.getCurrentPageObject() : null;
        if (page != null) {
            activity.controller.jumpToPage(page.index.viewIndex + delta, 0, 0, false);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void changeLayoutLock(final boolean lock) {
        layoutLocked = lock;
        if (!lock && redrawPending) {
            redrawView();
        }
    }

    @Override
    public void redrawView() {
        if (layoutLocked) {
            redrawPending = true;
            return;
        }
        redrawPending = false;
        final DocumentModel model = activity.controller.getDocumentModel();
        final Page page = model != null ? model.getCurrentPageObject() : null;
        if (page == null) {
            text.setText("");
            return;
        }
        final String pageText = page.getText();
        final SpannableStringBuilder s = new SpannableStringBuilder(pageText);
        final String pattern = page.getHighlightPattern();
        if (page.getHighlightCount() > 0 && pattern != null && pattern.length() > 0) {
            for (int i = DecodeService.indexOfIgnoreCase(pageText, pattern, 0); i >= 0;
                    i = DecodeService.indexOfIgnoreCase(pageText, pattern, i + pattern.length())) {
                s.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + pattern.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text.setText(s);
        if (page != shown) {
            shown = page;
            scrollTo(0, 0);
        }
    }
}

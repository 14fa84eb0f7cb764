/*
 * Drives the CustomWebView that shows decrypted EPUB chapters. Web and www links go to a browser
 * and mailto links go to a send intent. Any other link is resolved to a chapter through the
 * EPUBManager singleton, decrypted with a per-book key and loaded as XHTML. onPageStarted hides
 * the page behind a non-cancelable dialog; onPageFinished injects the reader scripts, then
 * branches on flags set on the view to position the page, show it, dismiss the dialog and start a
 * HighLightTask. That task re-applies the saved highlights and notes for the chapter the manager
 * currently points at.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.reader.activity.ReaderBase;
import com.zendanor.client.android.bookstore.reader.commons.view.TransparentDialog;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.TOCItem;
import com.zendanor.ioffline.sdk.eservice.crypto.DecryptionTool;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.Security;

import java.util.List;

public class CustomWebViewClient extends WebViewClient {

    NotesHighlightsHandler mNotesAndHighlightsHandler;
    /**
     * Reassigned from the view argument on every callback, so the highlight task and
     * loadAndApplyHighlightAndNoteTask act on the view of the most recent callback.
     */
    private CustomWebView customWebView;
    private Context context;
    /**
     * Set in onPageFinished when the loaded URL's last segment carries a '#' and no other mode
     * flag is set; the content-link branch of that same call consumes it.
     */
    boolean contentlink = false;
    /**
     * While false, onPageFinished injects and initialises the page scripts. The anchor and
     * highlight-link branches set it true, so the next finished load skips injection; the
     * content-link branch resets it to false.
     */
    boolean javascript_load_flag = false;
    private ProgressDialog dialog2;
    /**
     * isHighlightFinished is static, so every instance shares it; HighLightTask clears it on start
     * and sets it on completion or cancellation.
     */
    private static boolean isHighlightFinished = false, firstTimeLoading = false;
    private Security mSecurity;
    /**
     * Creates Async task for highlighting and notes.
     */
    public HighLightTask mHighlightTask;

    /**
     * One dialog is created here and reused for every page load; onPageStarted shows it and the
     * onPageFinished branches dismiss it.
     */
    public CustomWebViewClient(final Context context, Security mSecurity) {
        this.context = context;
        dialog2 = new TransparentDialog(context);
        this.mSecurity =mSecurity;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("ShouldOverrideUrlLoading", "ShouldOverrideUrlLoading Url Name::" + url);

        customWebView = (CustomWebView) view;
        // The "www" prefix catches scheme-less web links, which are also sent to an external
        // browser.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www")) {
            // Open links in browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } else if (url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // Only the To address of the mailto link is forwarded, and the subject is left empty.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{mt.getTo()});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            context.startActivity(emailIntent);
        } else {
            Log.i("CustomWebViewClient", "Inside shouldOverrideUrlLoading last else URL::" + url);

            EPUBManager manager = EPUBManager.getInstance();
            int pos = url.lastIndexOf('/');
            String filename = url.substring(pos + 1);
            if (filename.contains("#")) {
                pos = filename.lastIndexOf("#");
                customWebView.isanchorLink = true;
                customWebView.anchortag = filename.substring(pos);
                filename = filename.substring(0, pos);
            } else {
                customWebView.isanchorLink = false;
            }

            EPub book = manager.getEPub();
            // The chapter index, TOC item and opf id are stored on the manager, so later callbacks
            // and the highlight query read this chapter rather than the previous one.
            int chapterindex = book.getTableOfContents().getIndexOfFileName(filename);
            manager.setChapterindex(chapterindex);
            TOCItem tocChapterItem = manager.getTocChapter(chapterindex);
            manager.setTocItem(tocChapterItem);
            manager.setOpfId(manager.getOpfIdFromTocItem(tocChapterItem));

            String url2 = manager.getFileSystemURL(tocChapterItem);
            // The base URL is the chapter file's directory, so relative images and styles resolve.
            // For example, ".../OEBPS/Text/ch02.xhtml" gives ".../OEBPS/Text".
            int lastBackSlashPosition = url2.lastIndexOf('/');
            String baseurl = url2.substring(0, lastBackSlashPosition);

            // Decrypt the chapter with the book's random key
            GoogleVersionPreferences mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
            // The book's random key is stored encrypted under ReaderActivity.bookId and is
            // decrypted with Security before it is used to decrypt the page.
            String randomKeyEncryptData = mGooglePreferences.getUniqueBookIdentifier(ReaderActivity.bookId);
            String randomKey = mSecurity
                    .decryptUserId(randomKeyEncryptData);

            String b = DecryptionTool.decryptEpubBookPageWithRandomKeyAndSharedIV(url2, context,randomKey);

            view.loadDataWithBaseURL(baseurl, b, "application/xhtml+xml", "utf-8", "");

            Log.i("URL", "Inside File Url Name::" + filename + "  Chapter Index::" + chapterindex);
        }
        // Returns true for every URL, so the WebView never navigates on its own. External links
        // leave the app, and chapter links are loaded by hand above.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug(getClass(), "OnPageStarted:: for url--->" + url);
        customWebView = (CustomWebView) view;

        // The dialog cannot be dismissed by the user during a load; only the code paths in
        // onPageFinished close it.
        dialog2.setCancelable(false);
        dialog2.show();

        customWebView.ontouch = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        System.out.println("Inside on page onPageFinished::" + url);
        customWebView = (CustomWebView) view;
        final EPUBManager manager = EPUBManager.getInstance();

        // The view stays invisible until scripts, positioning and highlights are done. Visibility
        // returns in the search, bookmark and content-link branches or in
        // HighLightTask.onPostExecute.
        if (!javascript_load_flag) {
            customWebView.setVisibility(View.INVISIBLE);
            System.out.println("1::onPageFinished:: injectJavascript " + url);
            customWebView.getJavaScriptInterface().injectJavascript();

            loadJavaScript("addJavascript()", customWebView);
            loadJavaScript("addImageListener()", customWebView);
            loadJavaScript("setFont('" + ReaderBase.getFontstyle() + "')", customWebView);

        }
        // The flag-driven branches run only in reader mode 1; in other modes a finished load gets
        // the script injection and the delayed menu refresh at the end.
        if (manager.getReaderMode() == 1) {
            // A '#' in the URL counts as a content link only when no anchor, highlight or search
            // navigation is already in progress.
            if (!customWebView.isanchorLink && !customWebView.isHighlightLink && !customWebView.isSearch) {
                int index = url.lastIndexOf('/');
                String contentTag = url.substring(index + 1);
                if (contentTag.contains("#")) {
                    Logger.debug(getClass(), "Content link is " + contentTag);
                    contentlink = true;
                }
            }

            // The branches are checked in this order and only the first flag that is set is
            // handled, so a search outranks a pending bookmark or previous-page move.
            if (customWebView.isSearch) {
                System.out.println("onPageFinished:: search word is  " + customWebView.search_word);
                // The search word is escaped because it is placed inside a single-quoted
                // JavaScript literal.
                loadJavaScript("search1('" + escapeJavaScriptString(customWebView.search_word) + "')", customWebView);
                customWebView.isSearch = false;
                callHighlightTask();
                customWebView.setVisibility(View.VISIBLE);
                dialog2.dismiss();
                ActivityCompat.invalidateOptionsMenu(manager.getActivity());
            } else if (customWebView.isbookmark) {
                System.out.println("customWebView.isbookmark");
                customWebView.isbookmark = false;
                // The 500 ms delay lets the page lay out before content height and view height are
                // read for the reader callback and the scroll position.
                customWebView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((EPUPReader) context).onLoadPageFinished(manager.getOpfId(), manager.getShelfItem().getId(), customWebView.getContentHeight(), customWebView.getHeight());

                        // Restore the saved reading position as a fraction of the content height
                        float mProgressToRestore = 0;
                        // percentage is a fraction of the scaled content height. For example,
                        // content height 2000 at scale 1.5 gives 3000, and percentage "0.25"
                        // scrolls to y = 750. A null or empty value leaves the fraction at 0, the
                        // top.
                        float webviewsize = customWebView.getContentHeight() * customWebView.getScale();
                        if (customWebView.percentage != null && !customWebView.percentage.equals("")) {
                            mProgressToRestore = Float.parseFloat(customWebView.percentage);
                        }
                        float positionInWV = webviewsize * mProgressToRestore;
                        int positionY = Math.round(positionInWV);
                        customWebView.scrollTo(0, positionY);
                        callHighlightTask();
                        customWebView.setVisibility(View.VISIBLE);
                        dialog2.dismiss();
                    }
                }, 500);

            } else if (customWebView.isprevious) {
                System.out.println("2::-->Inside on previous page implementation ::" + url);
                customWebView.isprevious = false;
                // Runs the page script gotoLast() for the previous-page case, then reports the
                // page and applies highlights after 600 ms.
                loadJavaScript("gotoLast()", customWebView);
                Handler stopReset = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        callHighlightTask();
                        ((EPUPReader) context).onLoadPageFinished(manager.getOpfId(), manager.getShelfItem().getId(), customWebView.getContentHeight(), customWebView.getHeight());

                        dialog2.dismiss();
                    }
                };
                stopReset.sendEmptyMessageDelayed(0, 600);

            } else if (customWebView.isanchorLink) {
                System.out.println("3::Inside on page onPageFinished anchor link::" + customWebView.anchortag);
                customWebView.isanchorLink = false;
                // anchortag keeps its leading '#' from shouldOverrideUrlLoading; it is escaped for
                // the single-quoted literal.
                loadJavaScript("gotoAnchor('" + escapeJavaScriptString(customWebView.anchortag) + "')", customWebView);
                dialog2.dismiss();
                Handler stopReset = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ((EPUPReader) context).onLoadPageFinished(manager.getOpfId(), manager.getShelfItem().getId(), customWebView.getContentHeight(), customWebView.getHeight());
                        callHighlightTask();
                        dialog2.dismiss();
                    }
                };
                stopReset.sendEmptyMessageDelayed(0, 500);
                javascript_load_flag = true;
            } else if (customWebView.isHighlightLink) {
                System.out.println("Inside on page onPageFinished isHighlightLink link::" + customWebView.highlighttag);

                // This branch only starts the highlight task, because the jump to the highlight
                // happens in onPostExecute once the highlights are applied.
                Handler stopReset = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        callHighlightTask();
                        ((EPUPReader) context).onLoadPageFinished(manager.getOpfId(), manager.getShelfItem().getId(), customWebView.getContentHeight(), customWebView.getHeight());
                        dialog2.dismiss();
                    }
                };
                stopReset.sendEmptyMessageDelayed(0, 700);


                javascript_load_flag = true;

            } else if (contentlink) {
                System.out.println("5::Inside Vertical  content Link ::" + url);
                contentlink = false;
                Handler stopReset = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialog2.dismiss();
                        customWebView.setVisibility(View.VISIBLE);
                    }
                };
                // The content-link branch only dismisses the dialog and shows the view after 700
                // ms; it starts no highlight task and makes no page callback.
                stopReset.sendEmptyMessageDelayed(0, 700);
                javascript_load_flag = false;
            } else {

                System.out.println("6::-->Inside on page onPageFinished Else ::" + url);
                customWebView.isprevious = false;
                dialog2.dismiss();

                ActivityCompat.invalidateOptionsMenu(manager.getActivity());
                // URLs with "#dt" or any other '#' get only the immediate dismiss and menu
                // refresh. Only URLs without a '#' get the delayed highlight task and
                // onLoadPageFinished call.
                boolean isHighlightHash = url.contains("#dt");
                boolean isnavigateHash = url.contains("#") && !url.contains("#dt");
                if (isHighlightHash) {
                    System.out.println("Inside on page onPageFinished Else  isHighlightHash::" + url);
                } else if (!isnavigateHash) {
                    Handler stopReset = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            dialog2.dismiss();
                            callHighlightTask();
                            ((EPUPReader) context).onLoadPageFinished(manager.getOpfId(), manager.getShelfItem().getId(), customWebView.getContentHeight(), customWebView.getHeight());
                            ActivityCompat.invalidateOptionsMenu(manager.getActivity());
                        }
                    };
                    stopReset.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
        // Runs for every load in every mode and refreshes the options menu one second later.
        // Handler() binds to the calling thread's looper, which for WebViewClient callbacks is the
        // UI thread.
        Handler stopReset = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ActivityCompat.invalidateOptionsMenu((EPUPReader) context);
            }
        };
        stopReset.sendEmptyMessageDelayed(0, 1000);


        super.onPageFinished(view, url);
    }


    /**
     * Load and apply highlight and note task.
     *
     * @param highlightTask the highlight task
     */
    public void loadAndApplyHighlightAndNoteTask(HighLightTask highlightTask) {
        // Any exception while reading or applying the selections is logged, so a failing item ends
        // the pass without crashing the task.
        try {
            if (!highlightTask.isCancelled()) {
                Logger.debug(getClass(), "doInBackground:: Check Highlights TASK:");
                EPUBManager manager = EPUBManager.getInstance();
                String bookId = manager.getShelfItem().getId();
                String chapterId = manager.getOpfId();
                // Reads the selections for the current shelf item and the opf id set by
                // shouldOverrideUrlLoading; a null or empty list applies nothing.
                List<EpubSelectionItem> highLightList = manager.getAllHighLight(bookId, chapterId);
                if (highLightList != null && highLightList.size() > 0) {
                    for (int i = 0; i < highLightList.size(); i++) {
                        EpubSelectionItem epubSelectionItem = highLightList.get(i);
                        String selectionRange = epubSelectionItem.getSelectionRange();
                        String selectionColor = epubSelectionItem.getSelectionColor();
                        String pageTag = epubSelectionItem.getPageTag();

                        // Cancellation is checked again before each note or highlight, so cancel()
                        // stops the loop between items instead of finishing the whole chapter.
                        if (epubSelectionItem.getSelectionType() == 2) { // if note item
                            if (highlightTask.isCancelled()) {
                                return;
                            }

                            // Only items whose status is 1 are applied; items with other statuses
                            // are skipped silently.
                            if (epubSelectionItem.getStatus() == 1) {
                                // Range, page tag and color are passed positionally as
                                // single-quoted literals to the page's Hilite script.
                                loadJavaScript("Hilite.applyNoteFromXpath('" + selectionRange + "','" + pageTag + "','" + selectionColor + "');", customWebView);
                            }
                        } else if (epubSelectionItem.getSelectionType() == 1) { // if Highlight item
                            if (highlightTask.isCancelled()) {
                                return;
                            }
                            Logger.debug(getClass(), pageTag + " Highlight color" + selectionColor);
                            if (epubSelectionItem.getStatus() == 1) {
                                loadJavaScript("Hilite.applyHighlightFromXpath('" + selectionRange + "','" + pageTag + "','" + selectionColor + "');", customWebView);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CustomWebViewClient", "Failed to apply highlights and notes", e);
        }
    }

    /**
     * Cancel highlight task on back.
     */
    public void cancelHighlightTaskOnBack() {
        // Does nothing if no task has been started; cancel(true) also interrupts a task that is
        // running.
        if (mHighlightTask != null) {
            mHighlightTask.cancel(true);
        }
    }

    /**
     * Calls async tasks for highlighting and notes.
     */
    private void callHighlightTask() {
        Logger.debug(getClass(), "Call Highlight Task");
        // An AsyncTask instance can run only once, so each branch starts a new instance. A missing
        // or finished task is simply replaced, while a pending or running one is cancelled first,
        // so only the latest task is tracked.
        if (mHighlightTask == null) {
            mHighlightTask = new HighLightTask();
            mHighlightTask.execute();
        } else if (mHighlightTask != null
                && mHighlightTask.getStatus() == AsyncTask.Status.FINISHED) {
            mHighlightTask = new HighLightTask();
            mHighlightTask.execute();
        } else if (mHighlightTask != null) {
            mHighlightTask.cancel(true);
            mHighlightTask = new HighLightTask();
            mHighlightTask.execute();
        }
    }

    /**
     * The Class HighLightTask for async highlighting and notes.
     */
    private class HighLightTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onCancelled() {
            // Marks the pass finished on cancellation as well, so the shared flag does not stay
            // false after a back press or a replacement.
            isHighlightFinished = true;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            isHighlightFinished = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                loadAndApplyHighlightAndNoteTask(this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The jump to a highlight happens here, after the highlights exist in the page, and
            // the flag is cleared whether or not it was set.
            if (customWebView.isHighlightLink) {
                loadJavaScript("gotoHighlightLink('" + customWebView.highlighttag + "')", customWebView);
            }
            customWebView.isHighlightLink = false;
            isHighlightFinished = true;

            Handler stopReset = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    customWebView.setVisibility(View.VISIBLE);
                }
            };
            // sendEmptyMessage takes a message code, not a delay, so the view becomes visible on
            // the next pass of the UI looper.
            stopReset.sendEmptyMessage(1000);
        }
    }

    /**
     * Escapes backslashes and single quotes so the text can be placed
     * inside a single-quoted JavaScript string literal.
     *
     * @param text the text to escape, may be null
     * @return the escaped text, or null if text is null
     */
    private static String escapeJavaScriptString(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. For example, O'Brien becomes O\'Brien.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Load java script.
     *
     * @param javaScript the java script
     * @param webview    the webview
     */
    private static void loadJavaScript(String javaScript, WebView webview) {
        // Every script run from this class goes through the shared JavaScriptInterface loader.
        JavaScriptInterface.loadJavascript(javaScript, webview);
    }
}

/*
 * Holds one parsed book: its container root files, the OPF content document and the NCX navigator.
 * It builds the table of contents from the navigator on first request. The title helpers read the
 * metadata titles and return null when any object on the way is missing or the list is empty.
 */
package com.zendanor.epub.vo;

import com.zendanor.epub.nav.vo.Ncx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EPub implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RootFile> rootFiles;

    private OPFDocument oPFDocument;

    private Ncx navigator;

    private TOC toc;

    public String getBookPath() {
        // Folder of the first root file, or "/" when there are none; a root file with a blank path
        // yields null.
        return (rootFiles != null && !rootFiles.isEmpty()) ? rootFiles.get(0).getRootFolderPath() : "/";
    }

    public List<RootFile> getRootFiles() {
        if (rootFiles == null) {
            rootFiles = new ArrayList<RootFile>();
        }
        return rootFiles;
    }

    public OPFDocument getContent() {
        return oPFDocument;
    }

    public void setContent(OPFDocument oPFDocument) {
        this.oPFDocument = oPFDocument;
    }

    public Ncx getNavigator() {
        return navigator;
    }

    public void setNavigator(Ncx navigator) {
        this.navigator = navigator;
    }

    public TOC getTableOfContents() {
        // Built once and cached; setting another navigator afterwards does not rebuild it.
        if (toc == null && navigator != null) {
            toc = new TOC(navigator.getNavMap().getNavPoint());
        }
        return toc;
    }

    /**
     * Returns the first title from the METADATA tags of the OPF document.
     * 
     * @return the first title, or null if there is none
     */

    public String getFirstTitle() {
        if (oPFDocument != null && oPFDocument.getMetadata() != null && oPFDocument.getMetadata().getTitles() != null
            && !oPFDocument.getMetadata().getTitles().isEmpty()) {
            return oPFDocument.getMetadata().getTitles().get(0).getContent();
        }
        return null;
    }

    public String getAllTitles() {
        if (oPFDocument != null && oPFDocument.getMetadata() != null && oPFDocument.getMetadata().getTitles() != null
            && !oPFDocument.getMetadata().getTitles().isEmpty()) {
            StringBuilder titles = new StringBuilder();
            for (GenericAttributes title : oPFDocument.getMetadata().getTitles()) {
                // Each title is followed by a newline, so titles "A" and "B" give "A\nB\n".
                titles.append(title.getContent()).append("\n");
            }
            return titles.toString();
        }
        return null;
    }
}

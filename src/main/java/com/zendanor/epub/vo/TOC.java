/*
 * Flattens the navigator's nav point tree into one ordered list of TOCItem and keeps a cursor,
 * index, for stepping through it. The constructor walks the tree depth-first, each parent before
 * its children, and records depth as level: top-level points get 0, their children 1,
 * grandchildren 2. The chapter methods move the cursor; the lookup methods search the list without
 * moving it.
 */
package com.zendanor.epub.vo;

import com.zendanor.epub.nav.vo.NavPoint;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TOC implements Serializable {

    private static final long serialVersionUID = 4198553584825592371L;
    /**
     * Cursor into items; -1 means no chapter has been chosen yet, so the first getNextChapter
     * returns item 0.
     */
    private int index = -1;
    private List<NavPoint> navPoints;
    private LinkedList<TOCItem> items;

    public TOC(List<NavPoint> navPoints) {
        this.navPoints = navPoints;
        items = new LinkedList<TOCItem>();
        init();
    }


    public TOCItem getNextChapter() {
        TOCItem item = null;
        if (items != null && !items.isEmpty()) {
            // The cursor is advanced before the lookup. At the last item the cursor stays put
            // and the method returns null.
            if (index < items.size() - 1) {
                index++;
                item = items.get(index);
            }
        }
        return item;
    }

    /**
     * At index 0, or before any navigation, returns null and leaves the cursor unchanged.
     */
    public TOCItem getPreviousChapter() {
        TOCItem item = null;
        if (items != null && !items.isEmpty()) {
            if (index > 0) {
                index--;
                item = items.get(index);
            }
        }
        return item;
    }

    public TOCItem getCurrentChapter() {
        TOCItem item = null;
        if (items != null && !items.isEmpty()) {
            if (index >= 0) {
                item = items.get(index);
            }
        }
        return item;
    }

    /**
     * items is created in the constructor and never reassigned, so on an empty list getFirst
     * throws NoSuchElementException after index has been set to 0.
     */
    public TOCItem getFirstChapter() {
        TOCItem tocItem = null;
        if (items != null) {
            index = 0;

            tocItem = items.getFirst();
        } else {
            index = -1;
        }
        return tocItem;
    }

    public TOCItem getLastChapter() {
        TOCItem tocItem = null;
        if (items != null) {
            index = items.size() - 1;
            tocItem = items.getLast();
        } else {
            index = -1;
        }
        return tocItem;
    }


    /**
     * Flattens the nav points into the item list, recording the nesting level of each one.
     */
	private void init() {
		int currentLevel = 0;
		int nextLevel = 1;
		for (NavPoint tocItem : navPoints) {
			items.add(getTocItem(tocItem, currentLevel));

			if (tocItem.getNavPoint() != null && !tocItem.getNavPoint().isEmpty()) {
				parseMultilevelTOC(tocItem.getNavPoint(), nextLevel);
			}
		}
	}

    /**
     * Recursive step: it passes currentLevel + 1 to the children, so a point at the third depth
     * gets level 2.
     */
    private void parseMultilevelTOC(List<NavPoint> nPoints, int currentLevel) {
        int nextLevel = currentLevel + 1;
        for (NavPoint navPoint : nPoints) {
            items.add(getTocItem(navPoint, currentLevel));
            
            if (navPoint.getNavPoint() != null && !navPoint.getNavPoint().isEmpty()) {
                parseMultilevelTOC(navPoint.getNavPoint(), nextLevel);
            }
        }
    }

    /**
     * label is the text of the first nav label, or null when there is none; href is the nav
     * point's content src as given.
     */
    private TOCItem getTocItem(NavPoint navPoint, int level) {
        String id = navPoint.getId();
        String pOrder = navPoint.getPlayOrder();
        String href = navPoint.getContent().getSrc();
        String label = null;
        if (navPoint.getNavLabel() != null && !navPoint.getNavLabel().isEmpty()) {
            label = navPoint.getNavLabel().get(0).getText();
            System.out.println("TOC label " + label + " level " + level);
        }
        return new TOCItem(id, pOrder, label, href, level);

    }

    public LinkedList<TOCItem> getItems() {
        return items;
    }

    /**
     * Counts every flattened entry, nested ones included.
     */
    public int getTotalNumberOfPages() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * Zero-based position of the first item with that id; not found also gives 0, the same as the
     * first item.
     */
    public int getPageNumber(String tocItemId) {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).getId().equals(tocItemId)) {
                    return i;
                }
            }
        }
        return 0;

    }

    /**
     * One-based, exact href match: the third item gives 3, and 0 means not found.
     */
    public int getPageNumberOfChapter(String chapterName) {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).getCompleteHref().equals(chapterName)) {
                    return i + 1;
                }
            }
        }
        return 0;

    }

    /**
     * One-based, and it moves the cursor: 3 selects items.get(2), and 0 or below selects the first
     * item; a value past the size throws IndexOutOfBoundsException.
     */
    public TOCItem getChapter(int chapterIndex) {
        TOCItem item = null;
        if (items != null) {
            if (chapterIndex > 0) {
                index = chapterIndex - 1;
            } else {
                index = 0;
            }
            item = items.get(index);
        }
        return item;
    }

    /**
     * Zero-based position of the first item whose href contains fileName, so "ch2.xhtml" matches
     * "text/ch2.xhtml#s1"; not found gives 0.
     */
    public int getIndexOfFileName(String fileName) {

        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).getCompleteHref().contains(fileName)) {
                    return i;
                }
            }
        }
        return 0;
    }
}

/*
 * Holds the package metadata: repeatable elements as lists, date, source and type as single
 * strings, and a map of extras. Every list getter, and getExtras, creates an empty collection on
 * first call and returns that same object afterwards, so callers add to it directly and never get
 * null. OPFHandler fills identifiers, titles, language, subjects, rights, publishers, date and
 * source. The remaining lists, type, extras and coverId change only through their own getters and
 * setters.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * <metadata xmlns:opf="http://www.idpf.org/2007/opf" xmlns:dc="http://purl.org/dc/elements/1.1/"> <dc:identifier
 * xmlns:opf="http://www.idpf.org/2007/opf" opf:scheme="ISBN" id="isbn13">978-2-240-03615-9</dc:identifier>
 * <dc:title>Les Droits de l'homme à l'école - Partie 2 Les droits des citoyens à l'abri des discriminations à l'école</dc:title>
 * <dc:language>fr</dc:language> <dc:date opf:event="addition">2012-02-20T12:31:06Z</dc:date> <dc:date
 * opf:event="last-modification">2012-04-02T10:26:15Z</dc:date> <dc:source>IS-2412:9--1111T-66111-1111</dc:source>
 * <dc:identifier xmlns:opf="http://www.idpf.org/2007/opf" opf:scheme="dar" id="dar">7f9e32e2-7d75-4152-b0b1-85589cb12286
 * </dc:identifier> <meta name="cover" content="cover-image.png"/>
 *
 * </metadata>
 */
public class Metadata implements Serializable {
    /**
     * dc:identifier entries; a book may carry several, told apart by their id.
     */
    private List<Identifier> identifiers;
    /**
     * Titles in document order; EPub reads the first one as the main title.
     */
    private List<GenericAttributes> titles;
    private List<GenericAttributes> language;
    private List<GenericAttributes> contributors;
    private List<GenericAttributes> coverages;
    private List<GenericAttributes> creators;
    private List<GenericAttributes> descriptions;
    private List<GenericAttributes> publishers;
    private List<GenericAttributes> relations;
    private List<GenericAttributes> rights;
    private List<GenericAttributes> subjects;
    private List<Meta> metas;
    private List<Link> links;
    /**
     * A single value, so a later setDate replaces an earlier one: with the two dc:date elements in
     * the example above, the last-modification value is kept.
     */
    private String date;
    private String source;
    private String type;
    /**
     * Free-form values keyed by name, created lazily as a HashMap.
     */
    private Map<String, Object> extras;
    /**
     * Id of the cover, set only through setCoverId.
     */
    private String coverId;

    public List<Identifier> getIdentifiers() {
        if (identifiers == null) {
            identifiers = new ArrayList<Identifier>();
        }

        return identifiers;
    }

    public List<GenericAttributes> getTitles() {
        if (titles == null) {
            titles = new ArrayList<GenericAttributes>();
        }
        return titles;
    }

    /**
     * Named in the singular but holds every dc:language entry, each with its id, xml:lang and dir.
     */
    public List<GenericAttributes> getLanguage() {
        if (language == null) {
            language = new ArrayList<GenericAttributes>();
        }
        return language;
    }

    public List<GenericAttributes> getContributors() {
        if (contributors == null) {
            contributors = new ArrayList<GenericAttributes>();
        }
        return contributors;
    }

    public List<GenericAttributes> getCoverages() {
        if (coverages == null) {
            coverages = new ArrayList<GenericAttributes>();
        }
        return coverages;
    }

    public List<GenericAttributes> getCreators() {
        if (creators == null) {
            creators = new ArrayList<GenericAttributes>();
        }
        return creators;
    }

    public List<GenericAttributes> getDescriptions() {
        if (descriptions == null) {
            descriptions = new ArrayList<GenericAttributes>();
        }
        return descriptions;
    }

    public List<GenericAttributes> getPublishers() {
        if (publishers == null) {
            publishers = new ArrayList<GenericAttributes>();
        }
        return publishers;
    }

    public List<GenericAttributes> getRelations() {
        if (relations == null) {
            relations = new ArrayList<GenericAttributes>();
        }
        return relations;
    }

    public List<GenericAttributes> getRights() {
        if (rights == null) {
            rights = new ArrayList<GenericAttributes>();
        }
        return rights;
    }

    public List<GenericAttributes> getSubjects() {
        if (subjects == null) {
            subjects = new ArrayList<GenericAttributes>();
        }
        return subjects;
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public List<Meta> getMetas() {
        if (metas == null) {
            metas = new ArrayList<Meta>();
        }
        return metas;
    }

    public List<Link> getLinks() {
        if (links == null) {
            links = new ArrayList<Link>();
        }
        return links;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live map, so entries that callers put into it are kept on this object.
     */
    public Map<String, Object> getExtras() {
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        return extras;
    }

    public void setCoverId(String content) {
        this.coverId = content;
    }

    public String getCoverId() {
        return coverId;
    }

}

/*
 * Gathers the parsed package document: the unique-identifier and version attributes, plus the
 * metadata, manifest, spine and guide sections. Each section is set once its part has been parsed.
 * Metadata, manifest and spine stay null until set, and so does the version.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The parsed OPF package: its metadata, manifest, spine and guide.
 */
public class OPFDocument implements Serializable {

    private static final long serialVersionUID = 1L;
    private String uniqueIdentifier;
    private String version;
    private Metadata metadata;
    private Manifest manifest;
    private Spine spine;
    private List<GuideReference> guide;

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public Manifest getManifest() {
        return manifest;
    }

    public void setManifest(Manifest manifest) {
        this.manifest = manifest;
    }

    public Spine getSpine() {
        return spine;
    }

    public void setSpine(Spine spine) {
        this.spine = spine;
    }

    /**
     * There is no setter for the guide, so it is created on first request. Callers add references
     * to the returned list, and a package without a guide yields an empty list, never null.
     */
    public List<GuideReference> getGuide() {
        if (guide == null) {
            guide = new ArrayList<GuideReference>();
        }
        return guide;
    }
}

/*
 * Holds one rootfile entry from the container: the package file's path and its media type, in
 * public fields.
 */
package com.zendanor.epub.vo;

import com.zendanor.android.commons.StringUtil;

import java.io.Serializable;

public class RootFile implements Serializable {
	// <rootfile
	// full-path="OEBPS/document_si_folder_sti2d_document_le_tme_emis.opf"
	// media-type="application/oebps-package+xml"/>

	public String fullPath;
	public String mediaType;

	public RootFile(String fullPath, String mediaType) {
		this.fullPath = fullPath;
		this.mediaType = mediaType;
	}

	/**
	 * A blank path gives null. Otherwise it returns the part before the '/' separator, as
	 * StringUtil.substringBefore returns it, or an empty string when that part equals the whole
	 * path.
	 */
	public String getRootFolderPath() {
		String fullPathLocal = null;
		if (StringUtil.isNotBlank(fullPath)) {
			fullPathLocal = StringUtil.substringBefore(fullPath, '/');
			if (fullPathLocal.equals(fullPath)) {
				fullPathLocal = "";
			}
		}
		return fullPathLocal;
	}

	public RootFile() {
		System.out.println("EMPTY Constructor ,,,,,");
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getMediaType() {
		return mediaType;
	}

	@Override
	public String toString() {
		return "Full-path=" + fullPath + ",media-type=" + mediaType;
	}
}

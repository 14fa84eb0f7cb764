/*
 * Unpacks an EPUB archive into a cache directory, and later parses the unpacked container, OPF
 * package and NCX table of contents into an EPub object. The read methods pass a stream to
 * readBook. readBook extracts each entry and stops with ParserException on any entry whose path
 * resolves outside the cache. It then encrypts every extracted HTML-type page under one generated
 * book UUID, removes the downloaded .epub, and stores the encrypted UUID per book ID in
 * preferences. Whether extraction runs is decided once, in the constructor, through fileflag.
 * parseBook is a separate step for an already extracted directory; it chains three SAX parses,
 * each using a path learned from the previous one.
 */
package com.zendanor.epub.parser;

import android.content.Context;
import android.os.Environment;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.epub.nav.vo.Ncx;
import com.zendanor.epub.parser.saxhandler.ContainerHandler;
import com.zendanor.epub.parser.saxhandler.NCXHandler;
import com.zendanor.epub.parser.saxhandler.OPFHandler;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.OPFDocument;
import com.zendanor.ioffline.sdk.eservice.crypto.EncryptionTool;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ExtractEpub {

	/**
	 * Root that entries are extracted into; every entry's canonical path must stay within it.
	 */
	private File cacheDirectory;

	private File filepath;

	private static final int BUFFER = 1024;

	/**
	 * When true, readBook skips extraction entirely; each constructor sets it from what already
	 * exists on disk.
	 */
	private boolean fileflag = false;

	private static final String XHTML_SUFFIX = ".xhtml";

	private static final String HTML_SUFFIX = ".html";

	private static final String SHORT_HTML_SUFFIX = ".htm";

	Context context;

	String bookId;

	String toCrossCheck;

	/**
	 * Absolute paths of extracted .html, .htm and .xhtml entries, rebuilt on each extraction and
	 * consumed by encryptExtractedDirectory.
	 */
	ArrayList<String> mfilePathList;
    /**
     * Static, so it is shared by all instances; only the four-argument constructor sets it, when
     * it finds no EPUB file at the given path.
     */
    public static  boolean isCheckFlag=false;
	private Security mSecurity;

	private GoogleVersionPreferences mGooglePreferences; 
	/**
	 * An existing cache directory is taken as a finished extraction, so fileflag is set and
	 * readBook will not unzip; otherwise the directory is created. This constructor leaves context
	 * and bookId unset.
	 */
	public ExtractEpub(String cacheDirectory) {
		this.cacheDirectory = new File(cacheDirectory);
		if (this.cacheDirectory.exists()
				&& this.cacheDirectory.isDirectory()) {
			fileflag = true;
			if (Logger.isDebugLevel())
				Logger.debug(getClass(), "*****All ready UnZiped******");
		} else {
			this.cacheDirectory.mkdirs();
		}
	}

	/**
	 * Here the EPUB file decides: if it exists the cache directory is created and extraction will
	 * run; if it is absent, fileflag and isCheckFlag are set and extraction is skipped. Context
	 * and bookId are used later by readBook for the security module, preferences and file names.
	 */
	public ExtractEpub(String cacheDirectory, String filepath, Context context,
			String bookId) {
		this.context = context;
		this.bookId = bookId;
		this.cacheDirectory = new File(cacheDirectory);
		this.filepath = new File(filepath);
		if (this.filepath.exists()) {
			this.cacheDirectory.mkdirs();
		} else {
			fileflag = true;
			isCheckFlag=true;
			if (Logger.isDebugLevel())
				Logger.debug(getClass(), "*****All ready UnZiped******");
		}
	}

	/**
	 * Opens the named file and closes it after reading; a missing file or a read failure surfaces
	 * as ParserException.
	 */
	public EPub read(String filename) throws ParserException {
		try {
			return readAndClose(new FileInputStream(filename));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new ParserException(e);
		} catch (ParserException e) {
			e.printStackTrace();
			throw new ParserException(e);
		}
	}

	public EPub read(File file) throws ParserException {
		try {
			return readAndClose(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new ParserException(e);
		} catch (ParserException e) {
			e.printStackTrace();
			throw new ParserException(e);
		}
	}

	// Reads the book from a file stream opened for it and closes that stream, whatever the outcome.
	private EPub readAndClose(FileInputStream fileInputStream) throws ParserException {
		try {
			EPub book = readBook(fileInputStream);
			return book;
		} finally {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the file overloads, this does not close the stream, so the caller keeps ownership of
	 * it.
	 */
	public EPub read(InputStream inputStream) throws ParserException {

		EPub book = readBook(inputStream);

		return book;
	}

	/**
	 * Expects an extracted tree in which META-INF/container.xml names the OPF package through its
	 * first root file. The NCX path is that root file's folder joined with the NCX file name from
	 * the OPF manifest. Any missing file raises IOException, reported as ParserException.
	 */
	public EPub parseBook(String cacheDirectory) throws ParserException {
		try {
			File cache = new File(cacheDirectory);
			String mPath = cache.getAbsolutePath() + File.separatorChar
					+ "META-INF/container.xml";
			FileInputStream f = new FileInputStream(mPath);
			EPub ePub = parserContainer(f);
			// parserContainer returns null when SAX parsing fails; that case takes the same
			// IOException path as a missing file.
			if (ePub == null) {
				throw new IOException("Container File Not Available");
			}

			String opxPath = cache.getAbsolutePath() + File.separatorChar
					+ ePub.getRootFiles().get(0).getFullPath();
			OPFDocument content = parserContent(new FileInputStream(opxPath));
			ePub.setContent(content);

			// For example, root folder path OEBPS and NCX name toc.ncx give <cache>/OEBPS/toc.ncx.
			String ncxpath = cache.getAbsolutePath() + File.separatorChar
					+ ePub.getRootFiles().get(0).getRootFolderPath()
					+ File.separatorChar
					+ ePub.getContent().getManifest().getNCXFilename();
			Ncx navigator = parseNCX(new FileInputStream(ncxpath));
			ePub.setNavigator(navigator);
			return ePub;
		} catch (IOException e) {
			throw new ParserException("NCX File Not Available", e);
		}
	}

	/**
	 * Unzips the book into the cache directory (unless already extracted),
	 * encrypts its HTML pages and always returns null.
	 */
	private EPub readBook(InputStream inputStream) throws ParserException {
		try {
			if (!(fileflag)) {
				// Entries are read one by one; each getNextEntry positions the stream at that
				// entry's data.
				ZipInputStream zStream = new ZipInputStream(inputStream);

				mfilePathList = new ArrayList<String>();
				// Supplies the book UUID and its encryption used after the loop; it is built from
				// the context set by the four-argument constructor.
				mSecurity = SecurityProvider.getSecurityModule(context, 0);
				ZipEntry entry;
				if (Logger.isDebugLevel())
					Logger.debug(getClass(), "*****Un Ziping Start******");
				while ((entry = zStream.getNextEntry()) != null) {

					try {
						// The entry name is appended as is, so the containment test below is what
						// stops names like ../x from writing outside the cache.
						String destinationRelativePath = cacheDirectory
								.getAbsolutePath()
								+ File.separatorChar
								+ entry.getName();
						File dFile = new File(destinationRelativePath);
						if (!isInsideDirectory(cacheDirectory, dFile)) {
							throw new IOException(
									"Zip entry is outside of the target directory: "
											+ entry.getName());
						}
						// Three suffix tests are needed because a name ending in .xhtml does not
						// end with .html: the character before html is x, not a dot.
						if (destinationRelativePath.endsWith(HTML_SUFFIX)
								|| destinationRelativePath
										.endsWith(SHORT_HTML_SUFFIX)
								|| destinationRelativePath
										.endsWith(XHTML_SUFFIX)) {
							mfilePathList.add(destinationRelativePath);
						}
						// Parent folders are created per entry because an archive may list a file
						// before its directory entry, or without one.
						if (dFile.getParent() != null) {
							File subDir = new File(dFile.getParent());
							if (!subDir.exists()) {
								if (Logger.isDebugLevel())
									Logger.debug(getClass(),
											"Creating Subdirectory"
													+ subDir.getAbsolutePath());
								subDir.mkdirs();
							}
						}
						// Directory entries only need their parent created above; only file
						// entries are copied.
						if (!entry.isDirectory()) {
							int count;
							byte data[] = new byte[BUFFER];

							FileOutputStream fos = new FileOutputStream(
									destinationRelativePath);
							BufferedOutputStream dest = new BufferedOutputStream(
									fos, BUFFER);
							try {
								// Copies the current entry in chunks of up to 1024 bytes until
								// read returns -1 at the entry's end; the finally closes the file
								// even if a write fails.
								while ((count = zStream.read(data, 0, BUFFER)) != -1) {
									dest.write(data, 0, count);
								}
								dest.flush();
							} finally {
								dest.close();
							}
						}
					} catch (IOException e1) {
						// A failure on any entry stops the whole extraction; files already written
						// stay in the cache.
						if (Logger.isErrorLevel())
							Logger.error(getClass(), e1.getMessage());
						e1.printStackTrace();
						throw new ParserException(e1);
					}
				}
				// Post-processing runs only if at least one HTML-type page was extracted. All
				// pages are encrypted under a single new UUID, the EPUB is removed from both
				// ebooks locations, and the UUID is stored, encrypted, under the book ID.
				if (!mfilePathList.isEmpty()) {
					String bookUUID = mSecurity.generateRandomUUIDForBookContent();
					encryptExtractedDirectory(bookUUID);
					deleteEpubFileIfExctracted("/storage/sdcard0/ebooks/" + bookId + ".epub");
					deleteEpubFileIfExctracted(Environment.getExternalStorageDirectory() + "/ebooks/" + bookId + ".epub");
					toCrossCheck=mSecurity.encryptUserId(bookUUID);
					mGooglePreferences=GoogleVersionPreferences.getGoogleAppVersion(context);
					mGooglePreferences.setUniqueBookIdentifier(bookId, toCrossCheck);
				}
			}
			if (Logger.isDebugLevel())
				Logger.debug(getClass(), "*****Un Ziping Is Over******");
		} catch (IOException e1) {
			throw new ParserException(e1);
		}

		return null;
	}

	/**
	 * Like the other two SAX helpers, this reports parser and I/O errors only by stack trace and
	 * returns null, so callers see null rather than an exception.
	 */
	private Ncx parseNCX(FileInputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			NCXHandler ncxhandler = new NCXHandler();
			saxParser.parse(inputStream, ncxhandler);
			return ncxhandler.getNcx();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private OPFDocument parserContent(InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			OPFHandler opfhandler = new OPFHandler();
			saxParser.parse(inputStream, opfhandler);
			return opfhandler.getContent();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ContainerHandler fills the EPub passed to it, and that same object is returned; on success
	 * it carries the root files that parseBook relies on.
	 */
	private EPub parserContainer(InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			EPub epub = new EPub();
			ContainerHandler containerHandler = new ContainerHandler(epub);
			saxParser.parse(inputStream, containerHandler);
			return epub;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each collected page is handed to EncryptionTool with the shared book UUID. An I/O error
	 * while reading a page is printed, and the encryption call for that page still runs.
	 */
	private void encryptExtractedDirectory(String bookUUID) {
		String sCurrentLine;
		if (mfilePathList != null && mfilePathList.size() != 0) {
			for (int i = 0; i < mfilePathList.size(); i++) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(
							mfilePathList.get(i)));
					while ((sCurrentLine = br.readLine()) != null) {
					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (br != null)
							br.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				EncryptionTool.encryptEpubBookPageWithRandomKeyAndSharedIV(new File(mfilePathList.get(i)), context, bookUUID);
			}
		}
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved before the test.
	 * The separator is added to the prefix so a sibling such as /c/bookX/a is not taken as inside
	 * /c/book. The base itself counts as inside.
	 */
	private static boolean isInsideDirectory(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Returns true only if the file existed and was deleted; a missing file or any exception gives
	 * false.
	 */
	private boolean deleteEpubFileIfExctracted(String epubFilePath) {
		try {
			File newBookFile = new File(epubFilePath);
			if (newBookFile.exists()) {
				return newBookFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}

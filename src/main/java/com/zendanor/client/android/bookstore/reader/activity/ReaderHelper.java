/*
 * Reads a book file into a string. Most paths are decrypted with AES in CBC mode through
 * AESEncryption, using key and IV bytes held in the instance, while paths containing one fixed
 * number are read as raw bytes. The input stream and output buffer are instance fields that each
 * call replaces.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;

import com.zendanor.android.commons.AESEncryption;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;

public class ReaderHelper {
	private Context context;
	private InputStream is;
	private ByteArrayOutputStream os;
	
	//AES Encryption 
	private  byte[] key = "YOUR_AES_KEY_16B".getBytes();
	private  byte[] ivKey = "YOUR_AES_IV_16BY".getBytes();
	
	public ReaderHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Method to get decoded content
	 * @param filePath
	 * @return - decoded string
	 * 
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 */
	public String getDecodedData(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		String decodedData = null;
		// Paths containing this number skip decryption and are read as plain bytes in the else
		// branch.
		if(!filePath.contains("9781433520235")) {
			is = new FileInputStream(filePath);
			os = AESEncryption.decodeFileCBC(key, ivKey, Cipher.DECRYPT_MODE, is);
			// A null result means decoding failed, and it surfaces as an UnknownError rather than
			// a checked exception.
			if (os == null) {
				throw new UnknownError();
			} else {
				System.out.println(new String(os.toByteArray()));
				// Decrypted bytes are decoded as UTF-8, while the plain branch uses the platform
				// default charset.
				decodedData = new String(os.toByteArray(), "UTF-8");
			}
		} else {
			try {
				is = new FileInputStream(filePath);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			    byte[] buffer = new byte[256];
			    int len;
			    // Copies the file in 256-byte chunks until read returns -1; an IOException is only
			    // printed, leaving decodedData null as the return value.
			    len = is.read(buffer);
			    while (len != -1) {
			        byteArrayOutputStream.write(buffer, 0, len);
			        len = is.read(buffer);
			    }
			    byteArrayOutputStream.flush();
			    byteArrayOutputStream.close();
			    decodedData = new String(byteArrayOutputStream.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return decodedData;
	}

}

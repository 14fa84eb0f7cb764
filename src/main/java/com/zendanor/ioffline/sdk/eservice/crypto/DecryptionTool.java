/*
 * Decrypts AES-CBC data for the SDK. There are two kinds of input. String values arrive as Base64
 * text, are decoded, and are then decrypted. Content files are read whole into memory through the
 * ContentResolver and decrypted in one call. Key and IV come from the "KsharedKey" and "KsharedIv"
 * entries read through ReadProperties, from caller arguments, or from a caller's random key fixed
 * at 16 bytes. Both padded file methods retry through a matching no-padding method on a padding or
 * block-size error, and that method reads the file again. Every method builds its own Cipher and
 * the only fields are constants, so calls share no mutable state; most checked crypto failures are
 * printed and end in a null result.
 */
package com.zendanor.ioffline.sdk.eservice.crypto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.zendanor.ioffline.sdk.eservice.net.ReadProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Suppresses lint's newer-API warnings for the whole class, so platform calls are not flagged
 * against the module's minimum API level.
 */
@SuppressLint("NewApi") 
public class DecryptionTool{
    
	/**
	 * Used as the key algorithm by every SecretKeySpec in the string methods. In decryptStringData
	 * it is also the whole transformation, which leaves mode and padding to the provider's
	 * default.
	 */
	private static final String ALGORITHM = "AES";
    /**
     * With no padding, the ciphertext must be a whole number of 16-byte blocks, and any padding
     * bytes the sender added stay in the plaintext.
     */
    private static final String NO_PADDING = "AES/CBC/NoPadding";
    //Cipher.ENCRYPT_MODE=1,Cipher.DECRYPT_MODE=2
    private static final String PADDING = "AES/CBC/PKCS5Padding";
    	
    /**
     * Base64-decodes the text, then decrypts it with AES/CBC/PKCS5Padding using the shared key and
     * shared IV. The key must encode to 16, 24 or 32 bytes and the IV to 16, or init throws and
     * the method returns null. Input that is not Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here. Synchronized on the class like the other
     * three node-value methods, so those four never run at the same time.
     */
    public static synchronized String DecryptIpefNodeValues(String enDataStr){
    	// getBytes uses the platform default charset, so the key length counts encoded bytes, not
    	// characters.
    	byte[] secretKey = ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
    	byte[] enData = enDataStr.getBytes();
    	byte[] iv = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
    	
    	try {
			SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
			byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
			Cipher cipher25 = Cipher.getInstance(PADDING);
			cipher25.init(Cipher.DECRYPT_MODE,sKeySpec,new IvParameterSpec(iv));
			// Throws IllegalBlockSizeException when the decoded length is not a multiple of 16,
			// and BadPaddingException when the last block's padding does not check out, as a wrong
			// key or IV usually causes. Both end in the null return below.
			byte[] decryptedData = cipher25.doFinal(base64Dec);
			// The plaintext bytes are turned into text with the platform default charset.
			String decryptedString = new String(decryptedData);
			return decryptedString;
		
    	}	catch (NoSuchPaddingException nspe) {
			nspe.printStackTrace();
		}	 catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}catch (InvalidKeyException ike) {
			ike.printStackTrace();
		} catch (InvalidAlgorithmParameterException iape) {
			iape.printStackTrace();
		} catch (IllegalBlockSizeException ibse) {
			ibse.printStackTrace();
		} catch (BadPaddingException bpe) {
			bpe.printStackTrace();

		}
		// Reached only after one of the caught exceptions, so callers cannot tell which step
		// failed, only that the result is null.
		return null;
		}
    
    /**
     * Only reverses Base64; no key or cipher is involved. For example "SGk=" decodes to the two
     * bytes of "Hi". A null argument throws NullPointerException at getBytes.
     */
    public static synchronized String DecodeIefNodeValues(String enDataStr){
    	byte[] enData = enDataStr.getBytes();
    	byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
        String decryptedString = new String(base64Dec);
        return decryptedString;
    }

    // The transaction time serves as the IV
    public static synchronized String DecryptIefNodeValues(String ref_TransactionTime,String enDataStr){
    	byte[] secretKey = ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
    	byte[] enData = enDataStr.getBytes();
    	// The transaction time string must encode to exactly 16 bytes, for example 16 ASCII
    	// characters. Any other length makes init throw InvalidAlgorithmParameterException, and
    	// the method returns null.
    	byte[] iv = ref_TransactionTime.getBytes();
    	
    	try {
			SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
			byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
			Cipher cipher25 = Cipher.getInstance(PADDING);
			cipher25.init(Cipher.DECRYPT_MODE,sKeySpec,new IvParameterSpec(iv));
			byte[] decryptedData = cipher25.doFinal(base64Dec);
			String decryptedString = new String(decryptedData);
			return decryptedString;
		
    	}	catch (NoSuchPaddingException nspe) {
			nspe.printStackTrace();
		}	 catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}catch (InvalidKeyException ike) {
			ike.printStackTrace();
		} catch (InvalidAlgorithmParameterException iape) {
			iape.printStackTrace();
		} catch (IllegalBlockSizeException ibse) {
			ibse.printStackTrace();
		} catch (BadPaddingException bpe) {
			bpe.printStackTrace();

		}
		return null;
    }

    /**
     * Takes the same inputs as DecryptIefNodeValues but uses NoPadding, so the decoded data must
     * be a multiple of 16 bytes; a 40-byte input fails with IllegalBlockSizeException and returns
     * null. Nothing is stripped, so a padded message comes back with its padding bytes at the end
     * of the string.
     */
    public static synchronized String DecryptWithOutPaddingIefNodeValues(String ref_TransactionTime, String enDataStr){
        byte[] secretKey = ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
        byte[] enData = enDataStr.getBytes();
        byte[] iv = ref_TransactionTime.getBytes();

        try {
            SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
            byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
            Cipher cipher25 = Cipher.getInstance(NO_PADDING);
            cipher25.init(Cipher.DECRYPT_MODE,sKeySpec,new IvParameterSpec(iv));
            byte[] decryptedData = cipher25.doFinal(base64Dec);
            String decryptedString = new String(decryptedData);
            return decryptedString;

        }	catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }	 catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        } catch (IllegalBlockSizeException ibse) {
            ibse.printStackTrace();
        } catch (BadPaddingException bpe) {
            bpe.printStackTrace();

        }
        return null;
    }
    
    /**
     * Uses the same steps and key material as DecryptIpefNodeValues but is not synchronized, so it
     * can run alongside the node-value methods; each call has its own Cipher.
     */
    public static String decryptRetailUserString(String cphrtText){
    	byte[] secretKey = ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
    	byte[] iv = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
    	byte[] enData = cphrtText.getBytes();
    	
    	try {
			SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
			byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
			Cipher cipher25 = Cipher.getInstance(PADDING);
			cipher25.init(Cipher.DECRYPT_MODE,sKeySpec,new IvParameterSpec(iv));
			byte[] decryptedData = cipher25.doFinal(base64Dec);
			String decryptedString = new String(decryptedData);
			return decryptedString;
		
    	}	catch (NoSuchPaddingException nspe) {
			nspe.printStackTrace();
		}catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}	 catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}catch (InvalidKeyException ike) {
			ike.printStackTrace();
		} catch (IllegalBlockSizeException ibse) {
			ibse.printStackTrace();
		} catch (BadPaddingException bpe) {
			bpe.printStackTrace();

		}
		return null;
    }

    // Falls back to decrypting without padding when the padded decrypt fails
    public static String decryptEpubBookPage(String filePath,String initialKey, String IV,Context context){
        // Key and IV are the raw bytes of the caller's strings. The key must encode to 16, 24 or
        // 32 bytes and the IV to 16.
        byte key[] = initialKey.getBytes();
        byte ivb [] = IV.getBytes();
        try{
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            IvParameterSpec ivps = new IvParameterSpec(ivb);
            Cipher cipher = null;
            try {
                // Names the Bouncy Castle provider "BC" explicitly instead of letting the platform
                // pick one.
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, KS, ivps);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            // filePath is parsed as a URI and opened through the ContentResolver. The whole file
            // is buffered in memory before decryption, so memory use grows with file size.
            InputStream finStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
            doCopy(finStream, fout);
            byte[] fileBytes = fout.toByteArray();
            try {

                // On a padding or block-size failure the whole read is repeated.
                // decryptWithoutPadding opens the URI again because doCopy has already closed this
                // stream.
                fileBytes = cipher.doFinal(fileBytes);
            } catch(IllegalBlockSizeException e) {
                e.printStackTrace();
                return decryptWithoutPadding( filePath, initialKey,  IV,context);
            } catch(BadPaddingException e) {
                e.printStackTrace();
                return decryptWithoutPadding( filePath,initialKey,  IV,context);
            }
            // Closing a ByteArrayOutputStream has no effect, since toByteArray has already copied
            // its bytes.
            fout.close();
            String result = new String(fileBytes);
            return result;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }



        // Reached only from the outer catches, that is, a cipher setup or I/O failure. Decrypt
        // failures take the fallback path instead.
        return null;
    }

    /**
     * Reads and decrypts the file with the same key and IV rules as decryptEpubBookPage, but with
     * AES/CBC/NoPadding. A file of, say, 4100 bytes is not a multiple of 16, so doFinal rejects
     * it.
     */
    public static String decryptWithoutPadding(String filePath,String initialKey, String IV,Context context){
        byte key[] = initialKey.getBytes();
        byte ivb [] = IV.getBytes();
        try{
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            IvParameterSpec ivps = new IvParameterSpec(ivb);
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("AES/CBC/NoPadding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, KS, ivps);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            InputStream finStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
            doCopy(finStream, fout);
            byte[] fileBytes = fout.toByteArray();
            try {

                // When doFinal throws, the exception is only printed and fileBytes still holds the
                // bytes as read, so the undecrypted content is returned as a string. Null comes
                // only from the outer catches.
                fileBytes = cipher.doFinal(fileBytes);
            } catch(IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch(BadPaddingException e) {
                e.printStackTrace();
            }
            fout.close();
            String result = new String(fileBytes);
            return result;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }	catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        }	catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return null;
    }

    // Copies the stream fully and closes both streams
    private static void doCopy(InputStream is, OutputStream os) throws IOException {
        // read returns -1 only at end of stream, and a short read writes just numBytes bytes, so
        // the output matches the input byte for byte.
        try {
            byte[] bytes = new byte[4096];
            int numBytes;
            while ((numBytes = is.read(bytes)) != -1) {
                os.write(bytes, 0, numBytes);
            }
        } finally {
            // These closes sit in a finally block, so they also run when read or write throws;
            // callers must not reuse either stream afterwards.
            is.close();
            os.close();

        }
    }

    public static String decryptEpubBookPageWithRandomKeyAndSharedIV(String filePath,Context context,String randomKey){
        // Arrays.copyOf fixes the key at 16 bytes, giving AES-128. A 10-byte key gets six zero
        // bytes appended, and a 24-byte key is cut to its first 16.
        byte key[] = Arrays.copyOf(randomKey.getBytes(), 16);
        byte ivb [] = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
        try{
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            IvParameterSpec ivps = new IvParameterSpec(ivb);
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, KS, ivps);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            InputStream finStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
            doCopy(finStream, fout);
            byte[] fileBytes = fout.toByteArray();
            try {

                fileBytes = cipher.doFinal(fileBytes);
            } catch(IllegalBlockSizeException e) {
                e.printStackTrace();
                // The fallback gets the same randomKey, so the retry derives the identical 16-byte
                // key before reading the file again.
                return decryptWithoutPaddingWithRandomKeyandIV(filePath, context, randomKey);
            } catch(BadPaddingException e) {
                e.printStackTrace();
                return decryptWithoutPaddingWithRandomKeyandIV(filePath, context, randomKey);
            }
            fout.close();
            String result = new String(fileBytes);
            return result;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }



        return null;
    }

    /**
     * Decrypts a file with the shared key and IV using NoPadding only. As in the other no-padding
     * file methods, a failed doFinal leaves the raw bytes to be returned.
     */
    public static String decryptWithoutPaddingWithSharedKeyandIV(String filePath,Context context){
        byte key[] =  ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
        byte ivb [] = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();

        try{
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            IvParameterSpec ivps = new IvParameterSpec(ivb);
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("AES/CBC/NoPadding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, KS, ivps);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            InputStream finStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
            doCopy(finStream, fout);
            byte[] fileBytes = fout.toByteArray();
            try {

                fileBytes = cipher.doFinal(fileBytes);
            } catch(IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch(BadPaddingException e) {
                e.printStackTrace();
            }
            fout.close();
            String result = new String(fileBytes);
            return result;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }	catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        }	catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return null;
    }

    /**
     * No-padding fallback for the random-key method. The key is cut or zero-filled to 16 bytes the
     * same way, so both attempts use the same key and the shared IV.
     */
    public static String decryptWithoutPaddingWithRandomKeyandIV(String filePath,Context context,String randomKey){
        byte key[] = Arrays.copyOf(randomKey.getBytes(), 16);
        byte ivb [] = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
        try{
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            IvParameterSpec ivps = new IvParameterSpec(ivb);
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("AES/CBC/NoPadding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, KS, ivps);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            InputStream finStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
            doCopy(finStream, fout);
            byte[] fileBytes = fout.toByteArray();
            try {

                fileBytes = cipher.doFinal(fileBytes);
            } catch(IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch(BadPaddingException e) {
                e.printStackTrace();
            }
            fout.close();
            String result = new String(fileBytes);
            return result;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }	catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        }	catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return null;
    }

    /**
     * Performs the same decryption as decryptRetailUserString: Base64 text, shared key and IV,
     * PKCS5 padding, and null on any caught failure.
     */
    public static String decryptUniqueIdentifierWithSharedKeyAndIV(String encrypteduniqueIdentifier) {
        byte[] secretKey = ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
        byte[] iv = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
        byte[] enData = encrypteduniqueIdentifier.getBytes();

        try {
            SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
            byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
            Cipher cipher25 = Cipher.getInstance(PADDING);
            cipher25.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
            byte[] encryptedDate = cipher25.doFinal(base64Dec);
            String decryptedString = new String(encryptedDate);
            return decryptedString;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (IllegalBlockSizeException ibse) {
            ibse.printStackTrace();
        } catch (BadPaddingException bpe) {
            bpe.printStackTrace();

        }
        return null;
    }

    /**
     * Decrypts Base64 text with the caller's key and no IV, since init receives no
     * IvParameterSpec. Because the transformation is plain "AES", the provider's default mode and
     * padding must match how the text was encrypted.
     */
    public static String decryptStringData(String toDecrypt, String key){
        try{
            // The key is encoded with the platform default charset, while the input text is
            // encoded as UTF-8 before Base64 decoding.
            byte[]enKey=key.getBytes();
            // The text is Base64, as AESEncryption.encrypt writes it.
            byte[]decodeData=decodeToByteArray(toDecrypt.getBytes("UTF-8"), Base64.DEFAULT);

            SecretKeySpec secretKey = new SecretKeySpec(enKey, ALGORITHM);
            Cipher cipherVal = Cipher.getInstance(ALGORITHM);
            cipherVal.init(Cipher.DECRYPT_MODE, secretKey);

            // A key that is not 16, 24 or 32 bytes fails earlier, at init, with
            // InvalidKeyException. Wrong data fails here, and either way the method returns null.
            byte[] decryptedData = cipherVal.doFinal(decodeData);
            String decodedString = new String(decryptedData);
           return decodedString;


        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
}
    @TargetApi( Build.VERSION_CODES.FROYO) private static byte[] decodeToByteArray(byte[] toDecode, int flag ) {


        // android.util.Base64 throws IllegalArgumentException on malformed input, and
        // decryptStringData does not catch it.
        return Base64.decode(toDecode, Base64.DEFAULT);
        }

    // Decrypts a Base64 encoded value with the given master key and the shared IV
    public static String decryptRandomKeyWithMasterKeyAndIV(String encrypteduniqueIdentifier, String masterKey) {
        // The master key's bytes go straight into the key spec, so it must encode to 16, 24 or 32
        // bytes.
        byte[] secretKey = masterKey.getBytes();
        byte[] iv = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
        byte[] enData = encrypteduniqueIdentifier.getBytes();

        try {
            SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
            byte[] base64Dec = Base64.decode(enData, Base64.DEFAULT);
            Cipher cipher25 = Cipher.getInstance(PADDING);
            cipher25.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
            // A wrong master key usually shows up here as BadPaddingException, which leads to the
            // null return.
            byte[] decryptedData = cipher25.doFinal(base64Dec);
            String decryptedString = new String(decryptedData);
            return decryptedString;

        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (IllegalBlockSizeException ibse) {
            ibse.printStackTrace();
        } catch (BadPaddingException bpe) {
            bpe.printStackTrace();

        }
        return null;
    }

}

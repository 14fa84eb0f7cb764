/*
 * Null checks plus a round trip through Java object serialization, turning an object into a byte
 * array and a byte array back into an object.
 */
package com.zendanor.android.commons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectUtils {

	public static boolean isNull(Object object) {
		return null == object;
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}

	public static byte[] serialize(Object obj) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(out);
		os.writeObject(obj);
		// Closing the stream flushes its buffered data into the byte buffer; without it
		// toByteArray could return incomplete bytes.
		os.close();
		return out.toByteArray();
	}

	public static Object deSerialize(byte[] data) throws IOException,
			ClassNotFoundException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ObjectInputStream is = new ObjectInputStream(in);
		// Fails with ClassNotFoundException if the stored class cannot be loaded here.
		return is.readObject();
	}


}

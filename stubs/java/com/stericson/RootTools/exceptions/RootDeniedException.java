// Stands for RootTools' RootDeniedException (root tools library for Android): thrown when su
// does not give a root shell.
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {

	public RootDeniedException(String message) {
		super(message);
	}
}

package com.zendanor.aspen.android.ebookstore;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}

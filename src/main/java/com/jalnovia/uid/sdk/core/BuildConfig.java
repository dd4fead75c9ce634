package com.jalnovia.uid.sdk.core;

final public class BuildConfig {
	public final static boolean DEBUG = true;
}

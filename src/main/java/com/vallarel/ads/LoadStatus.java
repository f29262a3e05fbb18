package com.vallarel.ads;

/**
 * Loader's steps: the alerts XML, then the images, then the end.
 */
public enum LoadStatus {
	/**
	 * Declared in the order the loader moves through them.
	 */
	START, XML, IMAGE, END
}

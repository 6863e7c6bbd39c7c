// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.http.imageloader;

/** Injected into two presenters; the app calls none of its methods. */
public final class ImageLoader {
}

// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.integration;

/** Injected into presenters; the app calls none of its methods. */
public final class AppManager {
}

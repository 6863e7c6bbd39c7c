// Stand-in for the AndroidAutoSize library (not served by any registry): only the members this app calls.
package me.jessyan.autosize.internal;

/** Marker: an activity that implements it is left out of screen-size adaptation. */
public interface CancelAdapt {
}

/*
 * Stand-in for Google Play services' tasks OnFailureListener (not runnable on the JVM).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}

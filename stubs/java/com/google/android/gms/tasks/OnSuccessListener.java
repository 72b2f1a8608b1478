/*
 * Stand-in for Google Play services' tasks OnSuccessListener (not runnable on the JVM).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}

// Stand-in for Play services' OnFailureListener (Tasks).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

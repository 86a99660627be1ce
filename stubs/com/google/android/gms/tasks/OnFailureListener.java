// Stand-in for Play services' OnFailureListener of a Task (see README "Stand-ins").
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

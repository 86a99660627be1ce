// Stand-in for Play services' OnSuccessListener of a Task (see README "Stand-ins").
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

// Stand-in for Play services' Task: the result of an asynchronous call (see README "Stand-ins").
package com.google.android.gms.tasks;

/** A result that arrives later; listeners are called on the main looper. Made by TaskCompletionSource. */
public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The result; IllegalStateException while not complete, RuntimeExecutionException if it failed. */
    public abstract TResult getResult();

    /** The failure, or null. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}

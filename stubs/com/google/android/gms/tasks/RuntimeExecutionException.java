// Stand-in for Play services' RuntimeExecutionException: Task.getResult() of a failed task (see README "Stand-ins").
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}

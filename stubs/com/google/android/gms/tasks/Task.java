// Stand-in for Google Play services' Task: a task that is already complete, with either a result
// or the exception it failed with.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Calls back at once, ignoring the activity; Play services calls back later, on the main
        // thread.
        listener.onComplete(this);
        return this;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            throw exceptionType.cast(exception);
        }
        return result;
    }
}

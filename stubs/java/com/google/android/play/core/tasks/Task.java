// Stand-in for the store library's Task: an already finished task (result, or failure if non-null);
// listeners run at once, when added, on the caller's thread.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) { this.result = result; this.failure = failure; }

    public boolean isSuccessful() { return failure == null; }

    public T getResult() {
        if (failure != null) throw new RuntimeException(failure);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> l) {
        l.onComplete(this);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (failure != null) l.onFailure(failure);
        return this;
    }
}

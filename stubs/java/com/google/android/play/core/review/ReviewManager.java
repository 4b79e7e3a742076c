// Stand-in for the store's in-app ReviewManager: there is no store app here, so requestReviewFlow's
// task has already failed; launchReviewFlow's task has already completed (it never shows anything).
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() { return new Task<>(null, new Exception("no store app here")); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) { return new Task<>(null, null); }
}

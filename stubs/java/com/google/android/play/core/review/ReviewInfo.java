// Stand-in for the store's ReviewInfo: never made, as the review flow cannot start here.
package com.google.android.play.core.review;

public abstract class ReviewInfo {}

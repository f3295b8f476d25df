/*
 * Stand-in for the Facebook SDK's sharer, which is not served here: only its result type is used.
 */
package com.facebook.share;

public interface Sharer {

    interface Result {
        String getPostId();
    }
}

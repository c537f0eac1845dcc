// Stand-in for the Facebook SDK's Sharer (not served here): Result is what a finished share gives.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}

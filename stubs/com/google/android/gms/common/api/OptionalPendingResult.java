// Stand-in for Google Play services.
package com.google.android.gms.common.api;

/**
 * Empty in this stub; the library's subtype declares isDone and get.
 */
public class OptionalPendingResult<R> extends PendingResult<R> {
}

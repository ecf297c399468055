/*
 * Immutable pair of a call and its callback, with equality and hashing over both fields so that
 * two pairs holding equal parts compare equal.
 */
package com.jalveria.kcolapp.error;

import kotlin.jvm.internal.Intrinsics;

public final class FailedCall<T, K> {
    private final T call;
    private final K callback;

    public FailedCall(T call, K callback) {
        this.call = call;
        this.callback = callback;
    }

    public final T getCall() {
        return this.call;
    }

    public final K getCallback() {
        return this.callback;
    }

    @Override
    public String toString() {
        return "KMFailedCallDM(call=" + this.call + ", callback=" + this.callback + ")";
    }

    @Override
    public int hashCode() {
        T call = this.call;
        // The hash is 31 times the call's hash plus the callback's hash, with null counting as 0;
        // two nulls give 0.
        int result = (call != null ? call.hashCode() : 0) * 31;
        K callback = this.callback;

        return result + (callback != null ? callback.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {

        // The same reference is equal at once. Otherwise the other object must be a FailedCall
        // whose fields match under null-safe Intrinsics.areEqual. Its generic types are not
        // checked.
        if (this != other) {
            if (other instanceof  FailedCall) {

                if (Intrinsics.areEqual(this.call, ((FailedCall) other).call)
                        &&
                        Intrinsics.areEqual(this.callback, ((FailedCall) other).callback)) {

                    return true;
                }
            }

            return false;
        } else {

            return true;
        }
    }
}

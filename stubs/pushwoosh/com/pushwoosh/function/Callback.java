// Stand-in for the Pushwoosh SDK's com.pushwoosh.function.Callback, not served by any registry.
package com.pushwoosh.function;

import com.pushwoosh.exception.PushwooshException;

public interface Callback<T, E extends PushwooshException> {
    void process(Result<T, E> result);
}

/*
 * Callback that receives a push message's data as a Bundle.
 */
package com.jalveria.kcolapp.push;

import android.os.Bundle;

public interface PushBundleListener {
    void onBundleReady(Bundle bundle);
}

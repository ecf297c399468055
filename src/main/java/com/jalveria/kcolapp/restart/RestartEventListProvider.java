/*
 * Source of the restart event list: it reports whether restart is on, delivers list resources to
 * an observer, takes refresh requests and also handles logout.
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface RestartEventListProvider extends LogoutHandler {

    boolean isRestartEnabled();

    void observeEventList(Function1<? super Resource<RestartEventListViewModel>, Unit> callback);

    void refresh();
}

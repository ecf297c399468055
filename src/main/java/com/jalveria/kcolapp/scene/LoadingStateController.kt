package com.jalveria.kcolapp.scene

/** The host that shows the loading state, as fragments name it. */
typealias LoadingStateController = LoadingView

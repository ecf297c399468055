package com.jalveria.kcolapp.scene

/** The host of the screens, as fragments name it. */
typealias FragmentNavigationController = Navigator

package com.jalveria.kcolapp.scene

/** The host that handles the profile screen's messages, as ProfileEditFragment names it. */
typealias ProfileFragmentListener = MessageHandler

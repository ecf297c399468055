package com.jalveria.kcolapp.scene.settings.profile

/** The profile edit screen under the name ChinaPhoneChangeUtils uses for it. */
typealias ProfileFragment = ProfileEditFragment

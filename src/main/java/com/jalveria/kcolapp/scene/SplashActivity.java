/*
 * Copies the incoming intent's extras onto a new LoginActivity intent, starts it and finishes
 * immediately.
 */
package com.jalveria.kcolapp.scene;

import android.content.Intent;
import android.os.Bundle;

import com.jalveria.kcolapp.scene.login.LoginActivity;

/**
 * The launcher, and the screen Push, the error screen and a language change restart: hands on to
 * LoginActivity with whatever extras it got (e.g. a push bundle) and closes.
 */
public final class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent login = new Intent(this, LoginActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            login.putExtras(extras);
        }
        startActivity(login);
        // Finishing right after startActivity means Back from the login screen does not return to
        // this screen.
        finish();
    }
}

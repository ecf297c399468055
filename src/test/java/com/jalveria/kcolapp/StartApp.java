/*
 * Drives the app from its launcher Intent under Robolectric. Each pass of the loop in start does
 * four things: it plays the web sign-in when the screen is a live LoginActivity, waits until the
 * app either starts another screen or shows the terms dialog, accepts the terms if they appear,
 * and then launches the next started Intent. The loop stops when nothing more is started, or after
 * ten screens. Two more seconds of looper time follow, and then show prints the texts and renders
 * the decor view, with any owned dialogs, into a PNG.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.launch;
import static com.jalveria.kcolapp.TestHost.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.jalveria.kcolapp.scene.SplashActivity;
import com.jalveria.kcolapp.scene.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

/**
 * README's start command: the app from its launcher under Robolectric, against the backend
 * stand-in. It signs in through the web page (playing the browser part), accepts the terms when
 * asked, follows each screen the app opens, then prints what the last screen shows and writes a PNG
 * of it to target/start-screen.png, with any dialog it shows. -Dstart.returning=true starts as a returning user (terms
 * accepted and onboarding seen on this device), who lands on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void stop() {
        // This runs even when start fails part-way, so the server started there is always shut
        // down.
        TestHost.stopBackend();
    }

    @Test
    public void start() throws Exception {
        TestHost.startBackend();
        if (Boolean.getBoolean("start.returning")) {
            // The flags are written before SplashActivity is launched, so the first screen already
            // sees them.
            TestHost.returningUser();
        }
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The cap of ten keeps a chain of screens that never ends from hanging the run.
        for (int step = 0; step < 10; step++) {
            if (screen instanceof LoginActivity && !screen.isFinishing()) {
                TestHost.completeWebSignIn(screen);
            }
            // The lambda below cannot capture screen, because it is reassigned in the loop, so an
            // effectively final copy is taken.
            Activity current = screen;
            // waitFor gives up after ten seconds without failing, so a screen that opens nothing
            // falls through to the null check below.
            TestHost.waitFor(() -> next() != null || termsDialog(current) != null);
            DialogFragment terms = termsDialog(screen);
            // getDialog stays null until the fragment has built its Dialog, so both are checked
            // before its views are looked up.
            if (terms != null && terms.getDialog() != null) {
                terms.getDialog().findViewById(R.id.checkbox_accept).performClick();
                terms.getDialog().findViewById(R.id.button_action).performClick();
                TestHost.waitFor(() -> next() != null);
            }
            // Unlike the peek in next, this removes the Intent from Robolectric's queue, so each
            // started screen is launched only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = launch(next);
        }
        TestHost.settle(2000);
        show(screen);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Looks for the tag on the activity's fragments and, one level down, on their child fragments;
     * deeper nesting is not searched, and a tagged child is found before its parent.
     */
    private static DialogFragment termsDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if ("dialog_terms_and_conditions".equals(child.getTag())) {
                    return (DialogFragment) child;
                }
            }
            if ("dialog_terms_and_conditions".equals(fragment.getTag())) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // A decor view that is not laid out reports a width or height of 0, which createBitmap
        // rejects, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog the screen shows (the force-update request, say), on top of it in the middle
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog keeps every dialog shown during the test, so only those still showing
            // and owned by this screen are drawn.
            if (dialog.isShowing() && dialog.getOwnerActivity() == screen) {
                View top = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                for (String text : texts(top)) {
                    System.out.println("  " + text);
                }
                // save and restore keep one dialog's translation from carrying over to the next.
                canvas.save();
                // Centres the dialog: a 1080x1920 bitmap and an 800x400 dialog give an offset of
                // (140, 760).
                canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: target/start-screen.png");
    }
}

/*
 * Runs a three-step setup flow inside one activity: a buildings list, then notification settings,
 * then profile editing. Each step is a fragment stacked in the same content frame. The continue
 * button moves forward by adding the next fragment to the back stack. The toolbar back arrow and
 * the system back key move back, and both paths keep stepCounter, the toolbar title and the
 * indicator in step. Presenters for all three steps are built here from ServiceLocator,
 * phone-change messages are handed to ChinaPhoneChangeUtils, and the final outcome is reported to
 * the caller through setResult(1).
 */
package com.jalveria.kcolapp.scene.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.DialogHost;
import com.jalveria.kcolapp.scene.LoadingView;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.MessageHandler;
import com.jalveria.kcolapp.scene.Refreshable;
import com.jalveria.kcolapp.scene.onboarding.didyouknow.onboarding.DidYouKnowOnboardingActivity;
import com.jalveria.kcolapp.scene.onboarding.buildings.BuildingsFragment;
import com.jalveria.kcolapp.scene.onboarding.buildings.BuildingsPresenterImpl;
import com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsFragment;
import com.jalveria.kcolapp.scene.settings.notifications.NotificationSettingsPresenterImpl;
import com.jalveria.kcolapp.scene.settings.profile.ProfileEditFragment;
import com.jalveria.kcolapp.scene.settings.profile.ProfilePresenter;
import com.jalveria.kcolapp.equipment.ChinaPhoneChangeUtils;
import com.jalveria.kcolapp.equipment.TranslationBundler;
import com.jalveria.kcolapp.widgets.GenericDialogFragment;
import com.jalveria.kcolapp.widgets.TextView;

import java.util.HashMap;

import kotlin.Unit;

public final class OnboardingActivity extends BaseActivity implements Refreshable, LoadingView, OnboardingView, MessageHandler, DialogHost {
    // Index of the current onboarding step, shown by the step indicator
    private int stepCounter;
    /**
     * Created at the end of onCreate; onStart, onActivityResult and handleMessage all use it, so
     * it must exist before any of them runs.
     */
    private ChinaPhoneChangeUtils chinaPhoneNumLoginUtils;
    /**
     * Lazily created map from view id to view, filled only by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * Set and started in onCreate; doContinue calls its routeToNextScreen once the profile save
     * completes.
     */
    private OnboardingPresenter presenter;

    private final void doContinue() {
        // findFragmentById gives the most recently added fragment in the frame, so with stacked
        // adds this is the step on top, and it decides which step comes next.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        BaseFragment nextFragment;
        if (fragment instanceof BuildingsFragment) {
            ((TextView) _$_findCachedViewById(R.id.toolbarTitle)).setTranslation("km3NotificationSettings");
            NotificationSettingsFragment notificationFragment = NotificationSettingsFragment.Factory.newInstance(true);
            nextFragment = notificationFragment;
            // The presenter is attached before the transaction is committed, so the fragment
            // already holds it when the transaction later shows it.
            notificationFragment.setPresenter(new NotificationSettingsPresenterImpl(ServiceLocator.instance.getNotificationSettingsRepository(), notificationFragment));
        } else if (fragment instanceof NotificationSettingsFragment) {
            ((TextView) _$_findCachedViewById(R.id.toolbarTitle)).setTranslation("km3SettingsEditPersonalInformation");
            ProfileEditFragment profileFragment = ProfileEditFragment.Factory.newInstance(true);
            nextFragment = profileFragment;
            profileFragment.setPresenter(new ProfilePresenter(ServiceLocator.instance.getProfileRepository(), ServiceLocator.getContentRepository(), profileFragment));
        } else {
            // Last step: save the profile and let the presenter finish the onboarding
            if (fragment instanceof ProfileEditFragment) {
                ((ProfileEditFragment) fragment).getPresenter().saveProfile(() -> {
                    presenter.routeToNextScreen();
                    return Unit.INSTANCE;
                });
            }
            return;
        }
        // Counted only once the next step is shown: the profile step's save can fail and leave
        // the user on it, so the last step never moves the counter.
        this.stepCounter++;
        paintCounter();
        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.content_frame);
        // 4 is View.INVISIBLE: the frame stays hidden while the new step loads, until refresh()
        // sets it back to VISIBLE.
        frameLayout.setVisibility(4);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added, not replaced, so earlier steps stay in the frame beneath it, and
        // addToBackStack lets a single pop remove just this fragment to reveal the previous step.
        transaction.add(R.id.content_frame, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) _$_findCachedViewById(R.id.button_action_start);
        // 0 is View.VISIBLE: the back arrow shows on every step after the first.
        appCompatImageButton.setVisibility(0);
    }

    /**
     * pop tells whether this method must pop the back stack itself: true from the toolbar arrow,
     * false from onBackPressed, where super.onBackPressed pops afterwards. The checks read the
     * fragment still on top, so they restore the title and arrow of the step before it.
     */
    private final void doGoBack(boolean pop) {
        // Lowered before any check, also when the buildings step is on top; there it becomes -1,
        // and paintCounter then leaves the indicator untouched.
        this.stepCounter--;
        paintCounter();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof NotificationSettingsFragment) {
            if (pop) {
                getSupportFragmentManager().popBackStack();
            }
            ((TextView) _$_findCachedViewById(R.id.toolbarTitle)).setTranslation("km3WelcomeYourEquipment");
            AppCompatImageButton appCompatImageButton = (AppCompatImageButton) _$_findCachedViewById(R.id.button_action_start);
            // Back on the first step, the arrow is hidden again, since 4 is View.INVISIBLE.
            appCompatImageButton.setVisibility(4);
        } else if (fragment instanceof ProfileEditFragment) {
            if (pop) {
                getSupportFragmentManager().popBackStack();
            }
            ((TextView) _$_findCachedViewById(R.id.toolbarTitle)).setTranslation("km3NotificationSettings");
            AppCompatImageButton appCompatImageButton2 = (AppCompatImageButton) _$_findCachedViewById(R.id.button_action_start);
            appCompatImageButton2.setVisibility(0);
        }
    }

    // Colors the step indicator circles and lines up to the current step
    private final void paintCounter() {
        // Example: after two continues stepCounter is 2, so all three circles and both lines turn
        // blue; any value outside 0 to 2 changes nothing.
        switch (this.stepCounter) {
            case 0:
                TextView textView = (TextView) _$_findCachedViewById(R.id.firstCircle);
                textView.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_circle));
                TextView textView2 = (TextView) _$_findCachedViewById(R.id.scndCircle);
                textView2.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_circle));
                TextView textView3 = (TextView) _$_findCachedViewById(R.id.trdCircle);
                textView3.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_circle));
                View line = _$_findCachedViewById(R.id.firstLine);
                line.setBackground(ContextCompat.getDrawable(this, R.color.semiLightGray));
                line = _$_findCachedViewById(R.id.secondLine);
                line.setBackground(ContextCompat.getDrawable(this, R.color.semiLightGray));
                return;
            case 1:
                TextView textView4 = (TextView) _$_findCachedViewById(R.id.firstCircle);
                textView4.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_circle));
                TextView textView5 = (TextView) _$_findCachedViewById(R.id.scndCircle);
                textView5.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_circle));
                TextView textView6 = (TextView) _$_findCachedViewById(R.id.trdCircle);
                textView6.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_circle));
                View line2 = _$_findCachedViewById(R.id.firstLine);
                line2.setBackground(ContextCompat.getDrawable(this, R.color.wo_rectangle_blue));
                line2 = _$_findCachedViewById(R.id.secondLine);
                line2.setBackground(ContextCompat.getDrawable(this, R.color.semiLightGray));
                return;
            case 2:
                TextView textView7 = (TextView) _$_findCachedViewById(R.id.firstCircle);
                textView7.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_circle));
                TextView textView8 = (TextView) _$_findCachedViewById(R.id.scndCircle);
                textView8.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_circle));
                TextView textView9 = (TextView) _$_findCachedViewById(R.id.trdCircle);
                textView9.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_circle));
                View line3 = _$_findCachedViewById(R.id.firstLine);
                line3.setBackground(ContextCompat.getDrawable(this, R.color.wo_rectangle_blue));
                line3 = _$_findCachedViewById(R.id.secondLine);
                line3.setBackground(ContextCompat.getDrawable(this, R.color.wo_rectangle_blue));
                return;
            default:
                return;
        }
    }

    @Override
    public void setLoading(boolean z) {
        Button button = (com.jalveria.kcolapp.widgets.Button) _$_findCachedViewById(R.id.continueButton);
        button.setEnabled(z);
    }

    /**
     * Looks up a view once and keeps it in _$_findViewCache, so later calls for the same id return
     * the stored view without searching the layout again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A missing view is stored as null, which reads back as a miss, so an id that is not found
        // is searched for again on every call.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void refresh() {
        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.content_frame);
        // Undoes the INVISIBLE set in doContinue, and expands the app bar so the title shows.
        frameLayout.setVisibility(0);
        ((AppBarLayout) _$_findCachedViewById(R.id.appbar)).setExpanded(true);
    }

    public final void launchDidYouKnow() {
        // Request code 0 is what onActivityResult checks to tell this screen's result apart from
        // phone-change results.
        startActivityForResult(new Intent(this, DidYouKnowOnboardingActivity.class), 0);
    }

    public final void finishToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Result 1 tells the activity that started onboarding that it completed; onActivityResult
        // passes the same code on.
        setResult(1);
        finish();
    }

    @Override
    public void hideLoadingState() {
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.relative_layout_loading_grey_overlay);
        // 8 is View.GONE, so the grey overlay takes no space and no longer covers the steps.
        relativeLayout.setVisibility(8);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only result 1 from request 0, the one launched by launchDidYouKnow, ends onboarding
        // here, forwarding the same result code; every other result goes to the phone-change
        // helper.
        if (i == 0 && 1 == i2) {
            setResult(1);
            finish();
        } else {
            Integer phoneChangeResult;
            if (intent != null) {
                // -455 is used when the extra is absent, and null is passed when no intent came
                // back at all.
                phoneChangeResult = Integer.valueOf(intent.getIntExtra("phone_change_result_key", -455));
            } else {
                phoneChangeResult = null;
            }
            this.chinaPhoneNumLoginUtils.onActivityResult(i, i2, phoneChangeResult);
        }
    }

    @Override
    public void onBackPressed() {
        // Updates the counter, title and arrow for the step being left before super.onBackPressed
        // pops the back stack, or closes the activity when nothing is left to pop.
        doGoBack(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_onboarding);
        BuildingsFragment buildingsFragment = BuildingsFragment.Factory.create();
        buildingsFragment.setPresenter(new BuildingsPresenterImpl(ServiceLocator.instance.getEquipmentListLoader(), buildingsFragment));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first step is added without addToBackStack, so back from it leaves the activity
        // rather than emptying the frame.
        transaction.add(R.id.content_frame, buildingsFragment);
        transaction.commit();
        OnboardingPresenter onboardingPresenter = new OnboardingPresenter(ServiceLocator.instance.getProfileRepository(), new PreferencesCache(null, 1, null), this);
        this.presenter = onboardingPresenter;
        onboardingPresenter.start();
        ((TextView) _$_findCachedViewById(R.id.toolbarTitle)).setTranslation("km3WelcomeYourEquipment");
        // stepCounter is still 0 here, so the first circle is painted blue and the rest gray.
        paintCounter();
        ((com.jalveria.kcolapp.widgets.Button) _$_findCachedViewById(R.id.continueButton)).setOnClickListener(view -> doContinue());
        ((AppCompatImageButton) _$_findCachedViewById(R.id.button_action_start)).setOnClickListener(view -> doGoBack(true));
        // Built last in onCreate but before onStart, which calls it first.
        this.chinaPhoneNumLoginUtils = new ChinaPhoneChangeUtils(this, ServiceLocator.getContentRepository(), ServiceLocator.instance.getProfileRepository());
    }

    @Override
    protected void onStart() {
        // Each start checks for a phone change and fetches translations before the superclass
        // start runs; ProfileModifiedLogger receives the check's boolean outcome.
        this.chinaPhoneNumLoginUtils.checkPhoneChanged(ProfileModifiedLogger.instance);
        new TranslationBundler(ServiceLocator.getContentRepository(), new PreferencesCache(null, 1, null)).fetchTranslations();
        super.onStart();
    }

    @Override
    public void handleMessage(String launchMode) {
        // Passes the launch mode on unchanged to start the phone-change flow from this activity.
        this.chinaPhoneNumLoginUtils.startPhoneChange(this, launchMode);
    }

    // Shows a step's error (the buildings step reports its load failures here).
    @Override
    public void showDialog(String title, String body, String link, String action, boolean cancelable, int icon) {
        // All arguments go into one GenericDialogFragment, shown under the tag "dialog-generic".
        GenericDialogFragment.factory.create(title, body, link, action, cancelable, icon).show(getSupportFragmentManager(), "dialog-generic");
    }

    @Override
    public void showLoadingState() {
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.relative_layout_loading_grey_overlay);
        // 0 is View.VISIBLE; hideLoadingState removes the overlay again.
        relativeLayout.setVisibility(0);
    }
}

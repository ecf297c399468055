/*
 * View contract with a single call to toggle a loading state.
 */
package com.jalveria.kcolapp.scene.onboarding;

public interface OnboardingView {

    void setLoading(boolean isLoading);

}

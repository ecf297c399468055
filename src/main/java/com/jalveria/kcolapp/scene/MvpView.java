/*
 * MVP view contract: access to the host activity, an active check and logout, with static defaults
 * that implementers can delegate to.
 */
package com.jalveria.kcolapp.scene;

public interface MvpView<T extends Presenter> {
    BaseActivity activity();

    boolean isActive();

    void logout();

    public final class MvpViewDefaults {
        public static <T extends Presenter> T presenter(MvpView<T> _this) {
            return null;
        }

        /** Default onAttach: nothing to do. */
        public static <T extends Presenter> void onAttach(MvpView<T> _this) {
        }

        /**
         * Does nothing when activity() returns null.
         */
        public static <T extends Presenter> void logout(MvpView<T> _this) {
            BaseActivity it = _this.activity();
            if (it != null) {
                it.logout();
            }
        }
    }
}

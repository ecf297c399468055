package com.jalveria.kcolapp.scene;

public interface Presenter {
    void start();

    default void stop() { BasePresenterDefaults.stop(this); }

    public final class BasePresenterDefaults {
        /**
         * The default stop does nothing; implementations that need cleanup supply their own.
         */
        public static void stop(Presenter _this) {
        }

        /** Default onAttach: nothing to do. */
        public static void onAttach(Presenter _this) {
        }

        /** Default attach step of contracts that add no defaults of their own: nothing to do. */
        public static void attachDefaults(Presenter _this) {
        }

        /** Default binding of a presenter to its view: nothing to do. */
        public static void bindPresenter(Presenter _this) {
        }

        /** Default onDestroy: nothing to do. */
        public static void onDestroy(Presenter _this) {
        }
    }
}

package com.jalveria.kcolapp.scene;

public interface Presenter {
    void start();

    void stop();

    public final class BasePresenterDefaults {
        /**
         * The default stop does nothing; implementations that need cleanup supply their own.
         */
        public static void stop(Presenter _this) {
        }
    }
}

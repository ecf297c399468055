/*
 * Declares the contract for resolving restart-banner text, plus a helper that can supply a default
 * message builder before delegating. Defaults.getBannerTextForRestartEvent takes the presenter,
 * the three arguments, a bitmask and a trailing object. It either throws, swaps in a fresh
 * builder, or passes everything through. In every case that does not throw, it ends in exactly one
 * call to the presenter's own method, so the banner text still reaches the caller only through the
 * callback.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import com.jalveria.kcolapp.restart.NotificationMessageBuilder;
import com.jalveria.kcolapp.scene.Presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface EquipmentHeaderStatusPresenter extends Presenter {

    /**
     * Resolves the banner text for a restart event and hands it to {@code callback}
     */
    void getBannerTextForRestartEvent(String preventiveWorkId,
                                      NotificationMessageBuilder notificationMessageBuilder,
                                      Function1<? super String, Unit> callback);

    /**
     * Default argument handling for getBannerTextForRestartEvent
     */
    final class Defaults {
        /**
         * Fills in omitted arguments. Bit 2 of i replaces notificationMessageBuilder with a new
         * NotificationMessageBuilder. Other bits are ignored, so preventiveWorkId and callback
         * always pass through as given. A non-null obj is rejected.
         */
        public static  void getBannerTextForRestartEvent(EquipmentHeaderStatusPresenter presenter,
                                                         String preventiveWorkId,
                                                         NotificationMessageBuilder notificationMessageBuilder,
                                                         Function1<? super String, Unit> callback, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBannerTextForRestartEvent");
            } else if ((i & 2) != 0) {
                notificationMessageBuilder = new NotificationMessageBuilder();
            }
            // With bit 2 clear, the caller's builder is forwarded unchanged, so the mask decides
            // whether a new builder is made, not the argument's value. Example: i = 6 gives 6 & 2
            // = 2 and a fresh builder; i = 5 gives 5 & 2 = 0 and keeps the given one.
            presenter.getBannerTextForRestartEvent(preventiveWorkId, notificationMessageBuilder, callback);
        }
    }
}

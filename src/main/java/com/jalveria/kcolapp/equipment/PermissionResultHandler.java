/*
 * Adapts Kotlin's one-argument function type to ExcuseMe's permission result: invoke casts its
 * argument to PermissionStatus and handleResult decides by whether the granted list holds the one
 * requested permission.
 */
package com.jalveria.kcolapp.equipment;

import com.araujo.jordan.excuseme.model.PermissionStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result handler for the permission request. callback gets 1 when the granted list contains the
 * requested permission, otherwise -1; both outcomes are logged.
 */
final class PermissionResultHandler extends Lambda implements Function1 {

    final String permission;
    final Function1 callback;


    PermissionResultHandler(String permission, Function1 callback) {
        // super(1) records an arity of one argument, as Kotlin's Lambda base class expects.
        super(1);
        this.permission = permission;
        this.callback = callback;
    }

    public final void handleResult(PermissionStatus result) {
        if(result.getGranted().contains(this.permission)){
            AppLogger.Companion.logValue("KMPushNotification", "askPermissionAdvanced().Permission Granted");
            callback.invoke(1);
        }else{
            AppLogger.Companion.logValue("KMPushNotification", "askPermissionAdvanced().Permission Not Granted");
            callback.invoke(-1);
        }
    }

    @Override
    public Object invoke(Object it) {
        // Any argument that isn't a PermissionStatus throws ClassCastException here.
        handleResult((PermissionStatus) it);
        return Unit.INSTANCE;
    }

}

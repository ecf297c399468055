/*
 * Turns a connection-status result into a count of connected equipment and passes it to the
 * wrapped callback. Loading passes through unchanged, and Error passes through with the same
 * message; only Success is reduced to a number.
 */
package com.jalveria.kcolapp.equipment.cache;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatus;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatusResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ConnectedCountCallback implements Function1<Resource<ConnectionStatusResponse>, Unit> {

    /**
     * The caller's callback, which receives the translated Resource.
     */
    private final Function1<? super Resource<Integer>, Unit> callback;

    ConnectedCountCallback(Function1<? super Resource<Integer>, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke(Resource<ConnectionStatusResponse> result) {
        if (result instanceof Resource.Loading) {
            callback.invoke(new Resource.Loading<Integer>());
        } else if (result instanceof Resource.Error) {
            callback.invoke(new Resource.Error<Integer>(((Resource.Error<ConnectionStatusResponse>) result).getMessage()));
        } else if (result instanceof Resource.Success) {
            // A missing status list counts as no connected equipment.
            Iterable<ConnectionStatus> statuses =
                    ((Resource.Success<ConnectionStatusResponse>) result).getData().getStatuses();
            int connectedCount = 0;
            if (statuses != null) {
                for (ConnectionStatus status : statuses) {
                    // Counts only flags that are exactly true, so a false or null flag is skipped;
                    // statuses [true, null, false, true] give 2.
                    if (Boolean.TRUE.equals(status.isConnected())) {
                        connectedCount++;
                    }
                }
            }
            callback.invoke(new Resource.Success<Integer>(connectedCount));
        }
        return Unit.INSTANCE;
    }
}

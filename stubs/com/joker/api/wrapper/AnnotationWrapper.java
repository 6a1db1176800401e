/*
 * Stand-in for Permissions4M's AnnotationWrapper (com.joker.api, jokermonn), which no registry serves:
 * the interface of the generated <Class>$$PermissionsProxy that a request without a listener reports to.
 */
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {

    private AnnotationWrapper() {
    }

    public interface PermissionsProxy<T> {
        void rationale(T object, int code);

        void denied(T object, int code);

        void granted(T object, int code);

        void intent(T object, int code, Intent intent);

        boolean customRationale(T object, int code);

        void startSyncRequestPermissionsMethod(T object);
    }
}

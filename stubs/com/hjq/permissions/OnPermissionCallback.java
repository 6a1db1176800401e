/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, getActivity), which no registry
 * serves: the answer to a request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions: those granted; all: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: the user asked not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}

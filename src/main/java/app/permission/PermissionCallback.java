/*
 * Listener with two handlers, each receiving a list of permission names and a boolean all flag.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {
    void hasPermission(final List<String> permissions, final boolean all);

    void noPermission(final List<String> permissions, final boolean all);
}

/*
 * Unchecked exception whose message says that permissions are missing from the manifest.
 */
package app.permission;

public final class PermissionException extends RuntimeException {
    public PermissionException(final String message) {
        // A null message gives the default text; "CAMERA" gives "CAMERA: Permissions are not
        // registered in the manifest file".
        super((message == null) ? "No permissions are registered in the manifest file" : (new StringBuilder(message).append(": Permissions are not registered in the manifest file").toString()));
    }
}

/*
 * Holds a static slot for one instance carrying a user id that stays null until assigned.
 */
package app.session;

public final class SessionHolder {
    public static SessionHolder instance = null;

    public String userId;

    public SessionHolder() {
        this.userId = null;
    }
}

package util;

/**
 * URL building for the report requests.
 */
public class UrlHelper {

    /**
     * Swaps the last path segment (and any query) of url for endpoint, e.g.
     * ("http://h/a/x.php?q=1", "json.php") gives "http://h/a/json.php" and ("http://h/", "json.php") gives "http://h/json.php".
     */
    public static String replaceEndpoint(String url, String endpoint) {
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        int hostStart = path.indexOf("://") + 3;
        int slash = path.lastIndexOf('/');
        if (slash < hostStart) {
            return path + "/" + endpoint;
        }
        return path.substring(0, slash + 1) + endpoint;
    }

    /** Appends base and query to sb and returns the result. */
    public static String buildUrl(StringBuilder sb, String base, String query) {
        return sb.append(base).append(query).toString();
    }
}

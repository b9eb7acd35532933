// Stand-in for Airbridge's Event (the Airbridge SDK is served only from its maker's repository): a category
// with its custom attributes.
package co.ab180.airbridge.event;

import java.util.Map;

public class Event {
    private final String category;
    private Map<String, Object> customAttributes;

    public Event(String category) {
        this.category = category;
    }

    public void setCustomAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, Object> getCustomAttributes() {
        return customAttributes;
    }
}

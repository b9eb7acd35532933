/*
 * Names a field for the encoders, together with extra properties keyed by class. Two descriptors
 * are equal only when both name and properties are equal, and hashCode uses the same two fields.
 */
package app.encoder;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        // Gives a descriptor with no properties, backed by the shared immutable empty map.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
    }

    @Override
    public final int hashCode() {
        // Example: a name hash h and a properties hash p give 31*h + p.
        int hashCode = this.name.hashCode() * 31;
        return this.properties.hashCode() + hashCode;
    }

    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("FieldDescriptor{name=");
        sb.append(this.name);
        sb.append(", properties=");
        // Only the property values are printed, not their class keys.
        sb.append(this.properties.values());
        sb.append("}");
        return sb.toString();
    }
}

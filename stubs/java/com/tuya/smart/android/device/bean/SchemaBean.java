// Stand-in for the Tuya SDK's dp schema (not served): only the members the Java files call.
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    /** "obj" or "raw" (hex text). */
    private final String type;
    /** For "obj": "bool", "value", "enum" or "string". */
    private final String schemaType;
    /** JSON: {"min":..,"max":..} for value, {"range":[..]} for enum. */
    private final String property;

    public SchemaBean(String type, String schemaType, String property) {
        this.type = type;
        this.schemaType = schemaType;
        this.property = property;
    }

    public String getType() {
        return type;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getProperty() {
        return property;
    }
}

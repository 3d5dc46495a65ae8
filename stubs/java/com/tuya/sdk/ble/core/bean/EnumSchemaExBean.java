// Stand-in for the Tuya SDK's enum dp property (not served): the range the Java files read,
// parsed by fastjson from a schema property such as {"range":["a","b"]}.
package com.tuya.sdk.ble.core.bean;

import java.util.ArrayList;
import java.util.List;

public class EnumSchemaExBean {
    private List<String> range = new ArrayList<>();

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }
}

// Stand-in for the licensing library's licence value: written from its callers in this project.
package net.dirtt.icelib.licensing;

import java.util.List;

/**
 * A licence as the agent grants it: the five fields of its user entry and their signature.
 */
public class IceLicense {

    private final List<String> userFields;
    private final String signature;

    public IceLicense(String field1, String field2, String field3, String field4, String field5, String signature) {
        this.userFields = List.of(field1, field2, field3, field4, field5);
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "IceLicense" + userFields + (signature == null ? ", unsigned" : ", signed");
    }
}

// Stand-in for the message service library's payload: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging.message;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * String values by key, carried with a message.
 */
public class MessageData {

    private final Map<String, String> strings = new TreeMap<>();

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    public String getString(String key) {
        return strings.get(key);
    }

    public boolean containsString(String key) {
        return strings.containsKey(key);
    }

    public Map<String, String> getStrings() {
        return Collections.unmodifiableMap(strings);
    }

    @Override
    public String toString() {
        return strings.toString();
    }
}

/*
 * Parses strings of the form key:value,key:value (the format InApps sends) into a map and reads
 * typed values from it.
 */
package com.lorsarix.extensions;

import java.util.HashMap;
import java.util.Map;

public class ParamCollection {
    private Map<String, String> _params;

    public ParamCollection()
    {
        _params = new HashMap<String, String>();
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map<String, String> Map()
    {
        return this._params;
    }

    /**
     * Splits on commas, then on the first colon. A part with no colon becomes a key with an empty
     * value, and later duplicates overwrite earlier ones. Example: "id:gem,msg:a:b,x" gives
     * id=gem, msg=a:b, x="".
     */
    public void fromString(String data)
    {
        int start = 0;

        while(start < data.length()) {
            int end = data.indexOf(',', start);
            if (end == -1) end = data.length();

            String part = data.substring(start, end);
            int delim = part.indexOf(':');
            if (delim != -1) {
                String key = part.substring(0, delim);
                String value = part.substring(delim + 1);

                _params.put(key, value);
            }
            else {
                _params.put(part, "");
            }

            start = end + 1;
        }
    }

    public String value(String name)
    {
        return _params.get(name);
    }

    public float Float(String name)
    {
        String value = value(name);
        // A missing or empty value reads as 0; any other non-numeric text makes parseFloat throw.
        if (value == null || value.isEmpty()) return 0;
        return Float.parseFloat(value);
    }

    public int Int(String name)
    {
        String value = value(name);
        // A missing or empty value reads as 0; non-integer text makes parseInt throw.
        if (value == null || value.isEmpty()) return 0;
        return Integer.parseInt(value);
    }
}

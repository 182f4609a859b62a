/*
 * A String map of request parameters; toQueryString joins entries as key=value pairs with "&" in
 * HashMap order, appending keys and values as they are, so {a=1, b=x} gives a=1&b=x in some order.
 */
package jp.co.weltalin.cybevio.core.http;

import java.util.HashMap;

public class HttpParameters extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public String toQueryString() {
        StringBuilder builder = new StringBuilder();

        String delimiter = "";
        for(String key : this.keySet()) {
            builder.append(delimiter).append(key).append("=").append(this.get(key));
            delimiter = "&";
        }

        return builder.toString();
    }
}

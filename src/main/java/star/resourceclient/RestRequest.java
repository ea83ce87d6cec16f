/*
 * Carries one command for RestClient.call: request type, command path under the client's base,
 * JSON body and query parameters.
 */
package star.resourceclient;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;

class RestRequest {

    private RequestType type;
    private String command;
    private JsonObject content;
    private Map<String, String> params;

    /**
     * The shorter constructors supply an empty JSON object, which call treats as no body, and a
     * new empty HashMap, so getContent and getParams then never return null.
     */
    public RestRequest(final RequestType type, final String command) {
        this(type, command, Json.createObjectBuilder().build(), new HashMap<>());
    }

    public RestRequest(final RequestType type, final String command, final JsonObject content ) {
        this(type, command, content, new HashMap<>());
    }

    public RestRequest(final RequestType type, final String command, final Map<String, String> params) {
        this(type, command, Json.createObjectBuilder().build(), params);
    }

    /**
     * Stores the arguments as given, with no copying or null checks.
     */
    public RestRequest(final RequestType type, final String command, final JsonObject content, final Map<String, String> params) {
        this.type = type;
        this.command = command;
        this.content = content;
        this.params = params;
    }

    public RequestType getType() {
        return type;
    }

    public String getCommand() {
        return this.command;
    }

    public JsonObject getContent() {
        return this.content;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

}

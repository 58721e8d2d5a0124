/*
 * Deserializes a search response into a generic container with a total count, a result list and an
 * int type code. A custom Gson adapter reads the type code first and then parses the whole object
 * as the matching type.
 */
package cn.belvatix.be.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

public class SearchResult<T> {
    // Picks the concrete result type from the "type" field before deserializing
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(SearchResult.class, new JsonDeserializer<SearchResult>() {
                @Override
                public SearchResult deserialize(JsonElement jsonElement, Type type,
                                                JsonDeserializationContext jsonDeserializationContext)
                        throws JsonParseException {

                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                    // JsonObject.get returns null when the "type" member is absent, so getAsInt
                    // then throws NullPointerException. Input that is not a JSON object fails
                    // earlier, inside getAsJsonObject.
                    SearchRequest.Type searchType = SearchRequest.Type.fromValue(jsonObject.get("type").getAsInt());
                    if (searchType == null) {
                        throw new JsonParseException("Unknown search type.");
                    }

                    // A plain Gson without this adapter performs the second parse, so this
                    // deserializer is not entered again for the call. The cast throws
                    // ClassCastException if the parsed object is not a SearchResult.
                    return (SearchResult<?>) new Gson().fromJson(jsonObject.toString(), searchType.getSpecType());
                }
            })
            .create();

    private long total;
    private List<T> result;
    private int type;

    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }

    public List<T> getResult() { return result; }
    public void setResult(List<T> result) { this.result = result; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    /**
     * Uses the shared GSON, so parsing always goes through the type-dispatching adapter.
     */
    public static SearchResult fromString(String resultStr) {
        return GSON.fromJson(resultStr, SearchResult.class);
    }
}

// Stand-in for the Ping++ Charge: the server's charge JSON kept whole through Gson, and never paid.
package com.pingplusplus.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

@JsonAdapter(Charge.Adapter.class)
public class Charge {
    private final JsonObject json;

    public Charge(JsonObject json) {
        this.json = json;
    }

    /**
     * Always false here, whatever the JSON holds, unlike the Ping++ Charge, which returns its paid
     * field.
     */
    public Boolean getPaid() {
        return false;
    }

    static class Adapter implements JsonSerializer<Charge>, JsonDeserializer<Charge> {
        @Override
        public JsonElement serialize(Charge charge, Type type, JsonSerializationContext context) {
            return charge.json;
        }

        @Override
        public Charge deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return new Charge(json.getAsJsonObject());
        }
    }
}

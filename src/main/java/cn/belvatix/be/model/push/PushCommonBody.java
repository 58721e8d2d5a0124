/*
 * Push body with a title and a custom part kept as a raw Gson JsonElement, so whoever reads it
 * decides its shape.
 */
package cn.belvatix.be.model.push;

import com.google.gson.JsonElement;

public class PushCommonBody {

    private String title;
    private JsonElement custom;

    public String getTitle() {
        return title;
    }

    public JsonElement getCustom() {
        return custom;
    }
}

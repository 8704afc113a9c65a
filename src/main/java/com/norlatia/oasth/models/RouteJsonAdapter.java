/*
 * Reads and writes Route as a JSON object with the keys id, longName and shortName, all strings
 * served by one String adapter. fromJson keeps each value in a local and skips keys it does not
 * know. After the closing brace it requires all three before constructing the Route. toJson writes
 * the three keys in the same order.
 */
package com.norlatia.oasth.models;

import java.io.IOException;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class RouteJsonAdapter extends JsonAdapter {
    /**
     * The positions fix the selectName results: 0 is id, 1 is longName, 2 is shortName.
     */
    public final JsonReader.Options options = JsonReader.Options.of("id", "longName", "shortName");

    public final JsonAdapter stringAdapter;

    public RouteJsonAdapter(Moshi moshi) {
        moshi.getClass();
        // One String adapter is reused for all three fields because they share a type.
        this.stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "id");
    }

    @Override
    public final Object fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.getClass();
        jsonReader.beginObject();
        String id = null;
        String longName = null;
        String shortName = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != (-1)) {
                if (selectName != 0) {
                    if (selectName != 1) {
                        // A JSON null for a known key fails at once with unexpectedNull, which
                        // names both the Java property and the JSON key (identical here).
                        // Duplicate keys keep the last value.
                        if (selectName == 2 && (shortName = (String) this.stringAdapter.fromJson(jsonReader)) == null) {
                            throw Util.unexpectedNull("shortName", "shortName", jsonReader);
                        }
                    } else {
                        longName = (String) this.stringAdapter.fromJson(jsonReader);
                        if (longName == null) {
                            throw Util.unexpectedNull("longName", "longName", jsonReader);
                        }
                    }
                } else {
                    id = (String) this.stringAdapter.fromJson(jsonReader);
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", jsonReader);
                    }
                }
            } else {
                // Unknown keys are consumed as a name plus a whole value, nested objects included,
                // so the reader stays aligned for the next key.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // The missing-key errors are raised in field order, so the first absent one of id,
        // longName, shortName is reported.
        if (id == null) {
            throw Util.missingProperty("id", "id", jsonReader);
        }
        if (longName == null) {
            throw Util.missingProperty("longName", "longName", jsonReader);
        }
        if (shortName != null) {
            return new Route(id, longName, shortName);
        }
        throw Util.missingProperty("shortName", "shortName", jsonReader);
    }

    @Override
    public final void toJson(JsonWriter jsonWriter, Object obj) throws IOException {
        Route route = (Route) obj;
        jsonWriter.getClass();
        if (route != null) {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            this.stringAdapter.toJson(jsonWriter, route.id);
            jsonWriter.name("longName");
            this.stringAdapter.toJson(jsonWriter, route.longName);
            jsonWriter.name("shortName");
            this.stringAdapter.toJson(jsonWriter, route.shortName);
            jsonWriter.endObject();
            return;
        }
        // Null input is refused instead of being written as a JSON null.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        // 27 is exactly the length of the text: 21 + 5 for "Route" + 1.
        return new StringBuilder(27).append("GeneratedJsonAdapter(Route)").toString();
    }
}

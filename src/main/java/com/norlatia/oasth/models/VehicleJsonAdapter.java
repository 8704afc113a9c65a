/*
 * Reads and writes Vehicle as a JSON object with one integer key, "id". Reading skips other keys
 * and builds the Vehicle after the closing brace, only if id was present and not null. Writing
 * emits just that key.
 */
package com.norlatia.oasth.models;

import java.io.IOException;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class VehicleJsonAdapter extends JsonAdapter {
    public final JsonReader.Options options = JsonReader.Options.of("id");

    public final JsonAdapter intAdapter;

    public VehicleJsonAdapter(Moshi moshi) {
        moshi.getClass();
        this.intAdapter = moshi.adapter(Integer.TYPE, Util.NO_ANNOTATIONS, "id");
    }

    @Override
    public final Object fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.getClass();
        jsonReader.beginObject();
        // Boxed so that an absent key stays null and can be told apart from an id of 0.
        Integer id = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != (-1)) {
                if (selectName == 0) {
                    id = (Integer) this.intAdapter.fromJson(jsonReader);
                    if (id == null) {
                        // A JSON null for "id" fails at once here, rather than being treated like
                        // a missing key.
                        throw Util.unexpectedNull("id", "id", jsonReader);
                    }
                }
            } else {
                // Unknown keys are consumed as a name plus a value, so parsing continues at the
                // next key.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        if (id != null) {
            return new Vehicle(id.intValue());
        }
        // Reached when the object has no "id" key, for example {}.
        throw Util.missingProperty("id", "id", jsonReader);
    }

    @Override
    public final void toJson(JsonWriter jsonWriter, Object obj) throws IOException {
        Vehicle vehicle = (Vehicle) obj;
        jsonWriter.getClass();
        if (vehicle != null) {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            this.intAdapter.toJson(jsonWriter, Integer.valueOf(vehicle.id));
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        // 29 is the text length: 21 + 7 for "Vehicle" + 1.
        return new StringBuilder(29).append("GeneratedJsonAdapter(Vehicle)").toString();
    }
}

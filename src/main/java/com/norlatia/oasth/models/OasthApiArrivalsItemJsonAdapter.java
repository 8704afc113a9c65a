/*
 * Converts OasthApiArrivalsItem to and from a JSON object with the keys btime2, route_code and
 * veh_code. Reading collects each field into a nullable local and skips unknown keys. It builds
 * the item only after the closing brace, once all three are present. Writing emits the three keys
 * in a fixed order. A single int adapter serves both eta and vehicleId, and the string adapter
 * serves routeId.
 */
package com.norlatia.oasth.models;

import java.io.IOException;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.internal.Util;

public final class OasthApiArrivalsItemJsonAdapter extends JsonAdapter {
    /**
     * The index order here fixes the selectName results used in fromJson: 0 is btime2, 1 is
     * route_code, 2 is veh_code.
     */
    public final JsonReader.Options options = JsonReader.Options.of("btime2", "route_code", "veh_code");

    public final JsonAdapter intAdapter;

    public final JsonAdapter stringAdapter;

    public OasthApiArrivalsItemJsonAdapter(Moshi moshi) {
        moshi.getClass();
        this.intAdapter = moshi.adapter(Integer.TYPE, Util.NO_ANNOTATIONS, "eta");
        this.stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "routeId");
    }

    @Override
    public final Object fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.getClass();
        jsonReader.beginObject();
        // Boxed locals stay null until their key is read, which is how a missing key is told apart
        // from a present one. If a key repeats, the later value wins.
        Integer eta = null;
        String routeId = null;
        Integer vehicleId = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // -1 means the name matched none of the options. Both the name and its value are
            // skipped, so extra fields in the response are tolerated.
            if (selectName != (-1)) {
                if (selectName != 0) {
                    if (selectName != 1) {
                        // An explicit JSON null for any of the three keys fails at once with
                        // unexpectedNull. An absent key fails only after endObject, with
                        // missingProperty.
                        if (selectName == 2 && (vehicleId = (Integer) this.intAdapter.fromJson(jsonReader)) == null) {
                            throw Util.unexpectedNull("vehicleId", "veh_code", jsonReader);
                        }
                    } else {
                        routeId = (String) this.stringAdapter.fromJson(jsonReader);
                        if (routeId == null) {
                            throw Util.unexpectedNull("routeId", "route_code", jsonReader);
                        }
                    }
                } else {
                    eta = (Integer) this.intAdapter.fromJson(jsonReader);
                    if (eta == null) {
                        throw Util.unexpectedNull("eta", "btime2", jsonReader);
                    }
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // The checks run in field order, so when several keys are missing the error names the
        // first of eta, routeId, vehicleId.
        if (eta == null) {
            throw Util.missingProperty("eta", "btime2", jsonReader);
        }
        int intValue = eta.intValue();
        if (routeId == null) {
            throw Util.missingProperty("routeId", "route_code", jsonReader);
        }
        if (vehicleId != null) {
            return new OasthApiArrivalsItem(intValue, routeId, vehicleId.intValue());
        }
        throw Util.missingProperty("vehicleId", "veh_code", jsonReader);
    }

    @Override
    public final void toJson(JsonWriter jsonWriter, Object obj) throws IOException {
        OasthApiArrivalsItem oasthApiArrivalsItem = (OasthApiArrivalsItem) obj;
        jsonWriter.getClass();
        if (oasthApiArrivalsItem != null) {
            jsonWriter.beginObject();
            jsonWriter.name("btime2");
            this.intAdapter.toJson(jsonWriter, Integer.valueOf(oasthApiArrivalsItem.eta));
            jsonWriter.name("route_code");
            this.stringAdapter.toJson(jsonWriter, oasthApiArrivalsItem.routeId);
            jsonWriter.name("veh_code");
            this.intAdapter.toJson(jsonWriter, Integer.valueOf(oasthApiArrivalsItem.vehicleId));
            jsonWriter.endObject();
            return;
        }
        // A null item is rejected rather than written as a JSON null.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        // The capacity 42 equals the length of the fixed text: 21 for "GeneratedJsonAdapter(", 20
        // for the class name and 1 for the closing parenthesis.
        return new StringBuilder(42).append("GeneratedJsonAdapter(OasthApiArrivalsItem)").toString();
    }
}

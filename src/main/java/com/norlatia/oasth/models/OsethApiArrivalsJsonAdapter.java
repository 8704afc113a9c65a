/*
 * Reads and writes OsethApiArrivals as a JSON object whose only key is "trips". The trips are
 * handled by an adapter looked up from Moshi for the parameterized type List<Trip>, which uses the
 * adapter Moshi holds for Trip on each element. Other keys are skipped. The object is built only
 * after the closing brace, and only if "trips" was present and not null.
 */
package com.norlatia.oasth.models;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class OsethApiArrivalsJsonAdapter extends JsonAdapter {
    public final JsonReader.Options options = JsonReader.Options.of("trips");

    public final JsonAdapter tripsAdapter;

    public OsethApiArrivalsJsonAdapter(Moshi moshi) {
        moshi.getClass();
        // Built as a parameterized type because List.class alone would lose the Trip element type,
        // and Moshi could not then pick an element adapter.
        Type listOfTrip = Types.newParameterizedType(List.class, Trip.class);
        this.tripsAdapter = moshi.adapter(listOfTrip, Util.NO_ANNOTATIONS, "trips");
    }

    @Override
    public final Object fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.getClass();
        jsonReader.beginObject();
        List list = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != (-1)) {
                // The options hold only index 0, so any matched name is "trips". A repeated key
                // overwrites the earlier list.
                if (selectName == 0) {
                    List trips = (List) this.tripsAdapter.fromJson(jsonReader);
                    if (trips == null) {
                        throw Util.unexpectedNull("trips", "trips", jsonReader);
                    }
                    list = trips;
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        if (list != null) {
            return new OsethApiArrivals(list);
        }
        // Reached for an object with no "trips" key, including an empty object {}.
        throw Util.missingProperty("trips", "trips", jsonReader);
    }

    @Override
    public final void toJson(JsonWriter jsonWriter, Object obj) throws IOException {
        OsethApiArrivals osethApiArrivals = (OsethApiArrivals) obj;
        jsonWriter.getClass();
        if (osethApiArrivals != null) {
            jsonWriter.beginObject();
            jsonWriter.name("trips");
            this.tripsAdapter.toJson(jsonWriter, osethApiArrivals.trips);
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return new StringBuilder(38).append("GeneratedJsonAdapter(OsethApiArrivals)").toString();
    }
}

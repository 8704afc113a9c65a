/*
 * Converts Trip to and from a JSON object with the keys arrivalInMinutes, monitored, route and
 * vehicle. Reading dispatches each key by its options index to an int, boolean, Route or Vehicle
 * adapter. The nested route and vehicle objects are parsed by the adapters Moshi returns for those
 * classes. After the closing brace it requires arrivalInMinutes, monitored and route, but lets
 * vehicle stay null. Writing emits all four keys in a fixed order.
 */
package com.norlatia.oasth.models;

import java.io.IOException;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class TripJsonAdapter extends JsonAdapter {
    /**
     * The index order gives 0 arrivalInMinutes, 1 monitored, 2 route and 3 vehicle from
     * selectName.
     */
    public final JsonReader.Options options = JsonReader.Options.of("arrivalInMinutes", "monitored", "route", "vehicle");

    public final JsonAdapter booleanAdapter;

    public final JsonAdapter intAdapter;

    public final JsonAdapter routeAdapter;

    public final JsonAdapter vehicleAdapter;

    public TripJsonAdapter(Moshi moshi) {
        moshi.getClass();
        this.intAdapter = moshi.adapter(Integer.TYPE, Util.NO_ANNOTATIONS, "arrivalInMinutes");
        this.booleanAdapter = moshi.adapter(Boolean.TYPE, Util.NO_ANNOTATIONS, "monitored");
        this.routeAdapter = moshi.adapter(Route.class, Util.NO_ANNOTATIONS, "route");
        this.vehicleAdapter = moshi.adapter(Vehicle.class, Util.NO_ANNOTATIONS, "vehicle");
    }

    @Override
    public final Object fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.getClass();
        jsonReader.beginObject();
        Integer arrivalInMinutes = null;
        Boolean monitored = null;
        Route route = null;
        // vehicle starts null and may end null. It takes whatever the vehicle adapter returns,
        // with no null check, so both an absent key and a JSON null yield a Trip without a
        // vehicle.
        Vehicle vehicle = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != (-1)) {
                if (selectName != 0) {
                    if (selectName != 1) {
                        if (selectName != 2) {
                            if (selectName != 3) {
                                continue;
                            } else {
                                vehicle = (Vehicle) this.vehicleAdapter.fromJson(jsonReader);
                            }
                        } else if ((route = (Route) this.routeAdapter.fromJson(jsonReader)) == null) {
                            // route, monitored and arrivalInMinutes reject an explicit JSON null
                            // at once with unexpectedNull. A repeated key keeps its last value.
                            throw Util.unexpectedNull("route", "route", jsonReader);
                        }
                    } else if ((monitored = (Boolean) this.booleanAdapter.fromJson(jsonReader)) == null) {
                        throw Util.unexpectedNull("monitored", "monitored", jsonReader);
                    }
                } else if ((arrivalInMinutes = (Integer) this.intAdapter.fromJson(jsonReader)) == null) {
                    throw Util.unexpectedNull("arrivalInMinutes", "arrivalInMinutes", jsonReader);
                }
            } else {
                // Unknown keys and their values are skipped, so extra fields in the response do
                // not break parsing.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Required keys are checked in the order arrivalInMinutes, monitored, route, and the first
        // absent one is reported with missingProperty.
        if (arrivalInMinutes == null) {
            throw Util.missingProperty("arrivalInMinutes", "arrivalInMinutes", jsonReader);
        }
        int intValue = arrivalInMinutes.intValue();
        if (monitored == null) {
            throw Util.missingProperty("monitored", "monitored", jsonReader);
        }
        boolean booleanValue = monitored.booleanValue();
        if (route != null) {
            return new Trip(intValue, booleanValue, route, vehicle);
        }
        throw Util.missingProperty("route", "route", jsonReader);
    }

    @Override
    public final void toJson(JsonWriter jsonWriter, Object obj) throws IOException {
        Trip trip = (Trip) obj;
        jsonWriter.getClass();
        if (trip != null) {
            jsonWriter.beginObject();
            jsonWriter.name("arrivalInMinutes");
            this.intAdapter.toJson(jsonWriter, Integer.valueOf(trip.arrivalInMinutes));
            jsonWriter.name("monitored");
            this.booleanAdapter.toJson(jsonWriter, Boolean.valueOf(trip.monitored));
            jsonWriter.name("route");
            this.routeAdapter.toJson(jsonWriter, trip.route);
            jsonWriter.name("vehicle");
            // vehicle is written even when null, by passing it straight to the vehicle adapter.
            this.vehicleAdapter.toJson(jsonWriter, trip.vehicle);
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        // 26 is the text length: 21 + 4 for "Trip" + 1.
        return new StringBuilder(26).append("GeneratedJsonAdapter(Trip)").toString();
    }
}

/*
 * Wraps the non-null list of Trip objects decoded from the "trips" key, with equality, hashing and
 * text delegated to that list.
 */
package com.norlatia.oasth.models;

import java.util.List;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class OsethApiArrivals {

    public final List<Trip> trips;

    public OsethApiArrivals(@Json(name = "trips") List<Trip> list) {
        if (list != null) {
            // The list is stored by reference, not copied, so later changes the caller makes to it
            // are visible through trips.
            this.trips = list;
            return;
        } else {
            throw new NullPointerException("trips");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            // Equal only when the other object is also an OsethApiArrivals whose list equals this
            // one element by element under Trip.equals.
            if (!(obj instanceof OsethApiArrivals) || !this.trips.equals(((OsethApiArrivals) obj).trips)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.trips.hashCode();
    }

    @Override
    public final String toString() {
        return "OsethApiArrivals(trips=" + this.trips + ')';
    }

    public final OsethApiArrivals copy(@Json(name = "trips") List<Trip> list) {
        if (list != null) {
            return new OsethApiArrivals(list);
        }
        throw new NullPointerException("trips");
    }
}

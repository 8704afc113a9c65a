/*
 * Immutable record of one trip arrival: minutes until arrival, whether the trip is monitored, the
 * required Route, and an optional Vehicle that may be null. Equality and hashing cover all four
 * fields, and both handle a null vehicle.
 */
package com.norlatia.oasth.models;

import java.util.Objects;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Trip {

    public final int arrivalInMinutes;

    public final boolean monitored;

    public final Route route;

    public final Vehicle vehicle;

    public Trip(@Json(name = "arrivalInMinutes") int arrivalInMinutes, @Json(name = "monitored") boolean monitored, @Json(name = "route") Route route, @Json(name = "vehicle") Vehicle vehicle) {
        // Only route is checked; a null vehicle is accepted and kept as given.
        if (route != null) {
            this.arrivalInMinutes = arrivalInMinutes;
            this.monitored = monitored;
            this.route = route;
            this.vehicle = vehicle;
            return;
        }
        throw new NullPointerException("route");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof Trip) {
                Trip trip = (Trip) obj;
                // All four fields must match for two trips to be equal. vehicle goes through
                // Objects.equals so that a null vehicle does not throw.
                if (this.arrivalInMinutes == trip.arrivalInMinutes && this.monitored == trip.monitored && this.route.equals(trip.route) && Objects.equals(this.vehicle, trip.vehicle)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int vehicleHash;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag is
        // mixed in the same way a boxed Boolean would be.
        int hash = (((this.arrivalInMinutes * 31) + (this.monitored ? 1231 : 1237)) * 31) + this.route.hashCode();
        Vehicle vehicle = this.vehicle;
        if (vehicle == null) {
            vehicleHash = 0;
        } else {
            // Vehicle.hashCode also returns id, so using id directly matches hashing the vehicle,
            // and a null vehicle adds 0. Example: arrivalInMinutes 5, monitored true, route hash R
            // and vehicle id 7 give ((5 * 31 + 1231) * 31 + R) * 31 + 7.
            vehicleHash = vehicle.id;
        }
        return (hash * 31) + vehicleHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Trip(arrivalInMinutes=");
        sb.append(this.arrivalInMinutes);
        sb.append(", monitored=");
        sb.append(this.monitored);
        sb.append(", route=");
        sb.append(this.route);
        sb.append(", vehicle=");
        sb.append(this.vehicle);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Returns a new Trip and, like the constructor, rejects only a null route.
     */
    public final Trip copy(@Json(name = "arrivalInMinutes") int arrivalInMinutes, @Json(name = "monitored") boolean monitored, @Json(name = "route") Route route, @Json(name = "vehicle") Vehicle vehicle) {
        if (route != null) {
            return new Trip(arrivalInMinutes, monitored, route, vehicle);
        }
        throw new NullPointerException("route");
    }
}

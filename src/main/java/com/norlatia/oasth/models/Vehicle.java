/*
 * Immutable wrapper around a single integer vehicle id, whose equality, hash code and text all
 * derive from that id alone.
 */
package com.norlatia.oasth.models;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Vehicle {

    public final int id;

    public Vehicle(@Json(name = "id") int id) {
        this.id = id;
    }

    public final Vehicle copy(@Json(name = "id") int id) {
        return new Vehicle(id);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vehicle)) {
            return false;
        }
        if (this.id != ((Vehicle) obj).id) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the id itself, so a vehicle with id 7 hashes to 7. This matches the value
        // Trip.hashCode mixes in for its vehicle.
        return this.id;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Vehicle(id=");
        sb.append(this.id);
        sb.append(')');
        return sb.toString();
    }
}

/*
 * Immutable value holding one arrival entry (eta, routeId, vehicleId) read from the JSON keys
 * btime2, route_code and veh_code, with equality, hashing and text built from all three fields.
 */
package com.norlatia.oasth.models;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class OasthApiArrivalsItem {

    public final int eta;

    public final String routeId;

    public final int vehicleId;

    public OasthApiArrivalsItem(@Json(name = "btime2") int eta, @Json(name = "route_code") String routeId, @Json(name = "veh_code") int vehicleId) {
        // Dereferences routeId so that a null argument fails with NullPointerException here,
        // instead of later in equals or hashCode.
        routeId.getClass();
        this.eta = eta;
        this.routeId = routeId;
        this.vehicleId = vehicleId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof OasthApiArrivalsItem) {
                OasthApiArrivalsItem oasthApiArrivalsItem = (OasthApiArrivalsItem) obj;
                if (this.eta == oasthApiArrivalsItem.eta && this.routeId.equals(oasthApiArrivalsItem.routeId) && this.vehicleId == oasthApiArrivalsItem.vehicleId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Builds a new item rather than changing this one; the same null check on routeId applies.
     */
    public final OasthApiArrivalsItem copy(@Json(name = "btime2") int eta, @Json(name = "route_code") String routeId, @Json(name = "veh_code") int vehicleId) {
        routeId.getClass();
        return new OasthApiArrivalsItem(eta, routeId, vehicleId);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals because it mixes the same three fields. For example, routeId "1"
        // (hash 49), eta 3 and vehicleId 10 give (49 + 93) * 31 + 10 = 4412.
        return ((this.routeId.hashCode() + (this.eta * 31)) * 31) + this.vehicleId;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OasthApiArrivalsItem(eta=");
        sb.append(this.eta);
        sb.append(", routeId=");
        sb.append(this.routeId);
        sb.append(", vehicleId=");
        sb.append(this.vehicleId);
        sb.append(')');
        return sb.toString();
    }
}

/*
 * Immutable route record with id, longName and shortName, all required non-null strings, compared,
 * hashed and printed over all three.
 */
package com.norlatia.oasth.models;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Route {

    public final String id;

    public final String longName;

    public final String shortName;

    public Route(@Json(name = "id") String id, @Json(name = "longName") String longName, @Json(name = "shortName") String shortName) {
        // The nested checks throw NullPointerException naming the first null argument, in the
        // order id, longName, shortName.
        if (id != null) {
            if (longName != null) {
                if (shortName != null) {
                    this.id = id;
                    this.longName = longName;
                    this.shortName = shortName;
                    return;
                }
                throw new NullPointerException("shortName");
            }
            throw new NullPointerException("longName");
        }
        throw new NullPointerException("id");
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (!(obj instanceof Route)) {
                return false;
            }
            Route route = (Route) obj;
            // All three strings must match exactly, case included, because String.equals is used.
            if (!(this.id.equals(route.id) && this.longName.equals(route.longName) && this.shortName.equals(route.shortName))) {
                return false;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Route(id=");
        sb.append(this.id);
        sb.append(", longName=");
        sb.append(this.longName);
        sb.append(", shortName=");
        sb.append(this.shortName);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Produces a new Route under the same null rules as the constructor, checked in the same
     * order.
     */
    public final Route copy(@Json(name = "id") String id, @Json(name = "longName") String longName, @Json(name = "shortName") String shortName) {
        if (id == null) {
            throw new NullPointerException("id");
        } else if (longName == null) {
            throw new NullPointerException("longName");
        } else if (shortName != null) {
            return new Route(id, longName, shortName);
        } else {
            throw new NullPointerException("shortName");
        }
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination of the three string hashes. For example, hashes 1, 2
        // and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return ((((this.id.hashCode() * 31) + this.longName.hashCode()) * 31) + this.shortName.hashCode());
    }
}

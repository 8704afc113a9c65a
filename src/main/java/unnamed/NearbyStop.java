package unnamed;

/**
 * A stop found near a point: its intId, name, distance in metres and bearing in degrees from the
 * point. Sorted by distance.
 */
public final class NearbyStop implements Comparable<NearbyStop> {
    public final int stopId;
    public final String name;
    public final float distance;
    public final float bearing;

    public NearbyStop(int stopId, String name, float distance, float bearing) {
        this.stopId = stopId;
        this.name = name;
        this.distance = distance;
        this.bearing = bearing;
    }

    @Override
    public int compareTo(NearbyStop other) {
        return Float.compare(distance, other.distance);
    }
}

/*
 * Gives the haversine distance between two points on a sphere of radius 6,371 km.
 */
package com.bravitra.agplove53.y2014.jecheonbus.location;

public class DistanceCalculator {
    private static final double EARTH_RADIUS_METER = 6371000;

    /**
     * Great-circle (haversine) distance between two points, in metres for "meter" and in
     * kilometres otherwise.
     */
    public static double distanceNew(double lat1, double lng1, double lat2, double lng2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // For points one degree apart on one meridian: a ≈ 7.615e-5, the angle ≈ 0.017453 rad, and
        // meter ≈ 111,195.
        double meter = EARTH_RADIUS_METER * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Any unit other than exactly "meter", null included, gives kilometres.
        return "meter".equals(unit) ? meter : meter / 1000;
    }
}

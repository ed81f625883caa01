package com.bravitra.agplove53.y2014.jecheonbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

/**
 * Local station and route tables that add what the bus servers do not send (sub ids, types,
 * route details).
 */
public class BusDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "jecheonbus.db";
    private static final int DB_VERSION = 1;

    private static BusDatabase sInstance;

    public static synchronized BusDatabase getInstance(Context context) {
        if (sInstance == null)
            sInstance = new BusDatabase(context.getApplicationContext());
        return sInstance;
    }

    private BusDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE station (region TEXT NOT NULL, station_id TEXT NOT NULL, station_id_sub TEXT NOT NULL DEFAULT '', "
                + "station_type TEXT, station_temp TEXT, PRIMARY KEY (region, station_id, station_id_sub))");
        db.execSQL("CREATE TABLE route (region TEXT NOT NULL, route_id TEXT NOT NULL, route_id_sub TEXT NOT NULL DEFAULT '', "
                + "route_type TEXT, route_direction TEXT, route_area TEXT, week_interval TEXT, start_station TEXT, last_station TEXT, "
                + "PRIMARY KEY (region, route_id, route_id_sub))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The station row of the given key; an empty sub id matches any sub id.
     *
     * @param iSearchType 1 for a primary key search, the only kind there is
     * @return the row, or an empty BaseVo when there is none
     */
    public BaseVo getStationIdPk(int iSearchType, String region, String stationId, String stationIdSub) {
        BaseVo vo = new BaseVo();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT station_id_sub, station_type, station_temp FROM station "
                + "WHERE region = ? AND station_id = ? AND (? = '' OR station_id_sub = ?) LIMIT 1",
                new String[] { region, stationId, stationIdSub, stationIdSub })) {
            if (c.moveToFirst()) {
                vo.setStationIdSub(c.getString(0));
                vo.setStationType(c.getString(1));
                vo.setStationTemp(c.getString(2));
            }
        }
        return vo;
    }

    /**
     * The route row of the given key; an empty sub id matches any sub id.
     *
     * @return the row, or an empty BaseVo when there is none
     */
    public BaseVo getRouteIdPk(String region, String routeId, String routeIdSub) {
        BaseVo vo = new BaseVo();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT route_id_sub, route_type, route_direction, route_area, week_interval, "
                + "start_station, last_station FROM route WHERE region = ? AND route_id = ? AND (? = '' OR route_id_sub = ?) LIMIT 1",
                new String[] { region, routeId, routeIdSub, routeIdSub })) {
            if (c.moveToFirst()) {
                vo.setRouteIdSub(c.getString(0));
                vo.setRouteType(c.getString(1));
                vo.setRouteDirection(c.getString(2));
                vo.setRouteArea(c.getString(3));
                vo.setWeekInterval(c.getString(4));
                vo.setStartStation(c.getString(5));
                vo.setLastStation(c.getString(6));
            }
        }
        return vo;
    }
}

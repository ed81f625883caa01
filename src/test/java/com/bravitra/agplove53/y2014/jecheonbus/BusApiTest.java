/*
 * Checks BusApi's parsers against FakeBusServer answers built with the BusTestBase helpers:
 * route-list stations for the map, route-real and alight-distance views, and station arrivals read
 * from the homepage table or, when that fails, the mobile page. Each test first puts a body under
 * a path in server.bodies and then calls a static BusApi method with the test application. It then
 * checks the returned BaseVo rows field by field, or as "number/time" pairs joined by
 * numbersAndTimes so that row order is checked too. A path with no body answers 404, which is how
 * the failure tests make every fetch fail.
 */
package com.bravitra.agplove53.y2014.jecheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bravitra.agplove53.y2014.jecheonbus.network.BusApi;
import com.bravitra.agplove53.y2014.jecheonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;

public class BusApiTest extends BusTestBase {
    /**
     * Stores the stops under the "list" key of the route-list path; a later call replaces the
     * earlier body, as in the alight-distance test.
     */
    private void routeStops(String... stops) {
        server.bodies.put(ROUTE_LIST, list("list", stops));
    }

    /**
     * Joins each row as routeNumber/arrivalTime1 with a space between rows, and trim drops the
     * last space; an empty time leaves "5/" in the string.
     */
    private static String numbersAndTimes(ArrayList<BaseVo> rows) {
        StringBuilder sb = new StringBuilder();
        for (BaseVo vo : rows)
            sb.append(vo.getRouteNumber()).append('/').append(vo.getCurrentArrivalTime1()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void mapViewKeepsStationsWithCoordinatesAndReadsTurnCodes() throws Exception {
        // S3 has no LAT/LNG keys, because stop() leaves them out when null; turn codes 1, 2 and 0
        // cover the up, turn and other cases.
        routeStops(stop("S1", "1", "의림지", "1", "37.1", "128.1"), stop("S2", "2", "청전동", "2", "37.2", "128.2"),
                stop("S3", "3", "시청", "3", null, null), stop("S4", "4", "역전", "0", "37.4", "128.4"));

        ArrayList<BaseVo> rows = BusApi.jecheonbusGoogleMapViewCommon(app, "R10", "0", "1");

        // Only S3 is dropped: the other three keep their order, and S4 at index 2 has turn code 0,
        // which gives an empty direction.
        assertEquals(3, rows.size());
        assertEquals("S1", rows.get(0).getStationId());
        assertEquals(37.2, rows.get(1).getLatX(), 1e-9);
        assertEquals(128.2, rows.get(1).getLongY(), 1e-9);
        assertEquals("up", rows.get(0).getUpDown());
        assertEquals("", rows.get(1).getUpDown());
        assertEquals("S2", rows.get(1).getTurnStationId());
        assertEquals("", rows.get(2).getUpDown());
    }

    @Test
    public void routeRealKeepsStationsWithoutCoordinates() throws Exception {
        // Neither station has coordinates, and both must still come back; turn code 3 is expected
        // to give "down" and 7 an empty direction.
        routeStops(stop("S1", "1", "의림지", "3", null, null), stop("S2", "2", "청전동", "7", null, null));

        ArrayList<BaseVo> rows = BusApi.jecheonbusRouteRealCommon(app, "R10", "0", "1");

        assertEquals(2, rows.size());
        assertEquals("down", rows.get(0).getUpDown());
        assertEquals("", rows.get(1).getUpDown());
        assertNull(rows.get(1).getDrivingYn());
    }

    /**
     * With 111.19 m per 0.001 degree, A to C is 111.19 + 222.38 = 333.57 and D to C is 444.76; the
     * expected "333" and "444" show that the fraction is dropped, not rounded.
     */
    @Test
    public void alightDistanceSumsTowardsAndFromTheTarget() throws Exception {
        // 0.001 degree of latitude is about 111.19 m.
        routeStops(stop("A", "1", "A", "1", "37.000", "128.0"), stop("B", "2", "B", "1", "37.001", "128.0"),
                stop("C", "3", "C", "1", "37.003", "128.0"), stop("D", "4", "D", "1", "37.007", "128.0"));

        ArrayList<BaseVo> rows = BusApi.jecheonbusRouteAlightDistanceCommon(app, "R10", "0", "1", "C", "C", "");

        assertEquals("333", rows.get(0).getSectDistanceAdd());
        assertEquals("222", rows.get(1).getSectDistanceAdd());
        // The target station itself gets null, not "0".
        assertNull(rows.get(2).getSectDistanceAdd());
        assertEquals("444", rows.get(3).getSectDistanceAdd());

        // A loop route passes the target T twice: each station counts from the nearest T.
        routeStops(stop("A", "1", "A", "1", "37.000", "128.0"), stop("T", "2", "T", "1", "37.001", "128.0"),
                stop("B", "3", "B", "2", "37.003", "128.0"), stop("T", "4", "T", "3", "37.001", "128.0"), stop("C", "5", "C", "3", "37.000", "128.0"));
        // A, B and C are each 0.001, 0.002 and 0.001 degrees from their nearer T, which gives 111,
        // 222 and 111.
        rows = BusApi.jecheonbusRouteAlightDistanceCommon(app, "R10", "0", "1", "T", "T", "");
        assertEquals("111 222 111", rows.get(0).getSectDistanceAdd() + " " + rows.get(2).getSectDistanceAdd() + " " + rows.get(4).getSectDistanceAdd());
    }

    @Test
    public void stationRealOnlyGivesFirstTimedRowOfTheRoute() throws Exception {
        // R2 belongs to another route, and the first R10 row has "-" as its time, so only the 시청
        // row qualifies; the 12분 row after it must not be added.
        server.bodies.put(HOMEPAGE, table(homeRow("R2", "2", "청전동", "3분"), homeRow("R10", "10", "도착예정", "-"),
                homeRow("R10", "10", "시청", "8분"), homeRow("R10", "10", "역전", "12분")));

        ArrayList<BaseVo> rows = BusApi.jecheonbusStationRealOnlyCommon(app, "ST1", "R10", "의림지", "");

        assertEquals("10/8분", numbersAndTimes(rows));
        assertEquals("시청", rows.get(0).getCurrentPosition1());
    }

    @Test
    public void everyFetchFailureBecomesCode2004() throws Exception {
        // No body is set for any path, so each call sees only 404 answers.
        for (Callable<?> call : java.util.Arrays.<Callable<?>>asList(
                () -> BusApi.jecheonbusGoogleMapViewCommon(app, "R10", "0", "1"),
                () -> BusApi.jecheonbusRouteAlightDistanceCommon(app, "R10", "0", "1", "C", "C", ""),
                () -> BusApi.jecheonbusRouteRealCommon(app, "R10", "0", "1"),
                () -> BusApi.jecheonbusStationRealCommon(app, "ST1", "의림지", ""),
                () -> BusApi.jecheonbusStationRealOnlyCommon(app, "ST1", "R10", "의림지", ""))) {
            try {
                call.call();
                // fail() throws an AssertionError, which the ErrorException handler does not
                // catch, so a call that returns normally fails the test.
                fail();
            } catch (ErrorException e) {
                assertEquals("2004", e.getMessage());
            }
        }
        // The map, alight-distance and route-real calls read the route list; each tries it twice
        // before giving up.
        assertEquals(3 * 2, server.hits(ROUTE_LIST)); // three route-list calls, two tries each
        assertEquals("제천시 버스정보시스템(its.jecheon.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.",
                ErrorCodeMessages.getErrorMessage("2004"));
        assertEquals("요청한 정보를 가져오지 못했습니다.", ErrorCodeMessages.getErrorMessage("00"));
    }

    @Test
    public void stationRealRetriesOnceThenFallsBackToMobile() throws Exception {
        server.bodies.put(HOMEPAGE, table(homeRow("R10", "10", "시청", "8분")));
        // The first homepage request gets 500 and the second gets the table, so one retry is
        // enough and the hit count is 2.
        server.failures.put(HOMEPAGE, 1);
        assertEquals("10/8분", numbersAndTimes(BusApi.jecheonbusStationRealCommon(app, "ST1", "의림지", "")));
        assertEquals(2, server.hits(HOMEPAGE));

        // With no body the homepage answers 404 on every try, so the call has to read the mobile
        // page.
        server.bodies.remove(HOMEPAGE);
        server.bodies.put(MOBILE, mobileRow("R10", "10", "시청", "", "6", "") + mobileRow("R2", "2", "청전동", "", "", "잠시 후")
                + mobileRow("R5", "5", "", "버스없음", "", ""));
        ArrayList<BaseVo> rows = BusApi.jecheonbusStationRealCommon(app, "ST1", "의림지", "");

        // "잠시 후" in the remark is expected to become time 1, and 버스없음 in the status an empty time
        // with status EMPTY; rows come back as 2, 5, 10, a numeric order.
        assertEquals("2/1 5/ 10/6", numbersAndTimes(rows));
        assertEquals("EMPTY", rows.get(1).getCurrentStatus1());
        assertEquals("시청", rows.get(2).getCurrentPosition1());
        assertEquals("stop_id=ST1", server.requests.get(MOBILE));
    }

    @Test
    public void stationRealSortsByRouteNumberThenArrivalAndReadsStatuses() throws Exception {
        // The rows mix plain minutes, 잠시후, and the departure and turn-point waits, with times in
        // the forms 9:05, 1230 and empty.
        server.bodies.put(HOMEPAGE, table(homeRow("R10", "10", "시청", "3분"), homeRow("R2", "2", "시청", "9분"),
                homeRow("R2", "2", "역전", "잠시후"), homeRow("R2", "2", "청전동", "4분"), homeRow("R5", "5", "출발예정", "9:05"),
                homeRow("R7", "7", "회차지 대기", "1230"), homeRow("R8", "8", "차고지대기", "")));

        ArrayList<BaseVo> rows = BusApi.jecheonbusStationRealCommon(app, "ST1", "의림지", "");

        // Route 2's 잠시후 sorts as 1, ahead of 4분 and 9분, and route 10 comes last, so route numbers
        // compare as numbers, not as strings.
        assertEquals("2/1 2/4분 2/9분 5/ 7/ 8/ 10/3분", numbersAndTimes(rows));
        assertEquals("START", rows.get(3).getCurrentStatus1());
        // "9:05" is padded to "09:05" and "1230" becomes "12:30"; an empty time on 차고지대기 gives
        // START with "00:00".
        assertEquals("09:05", rows.get(3).getScheduleTime1());
        assertEquals("TURN", rows.get(4).getCurrentStatus1());
        assertEquals("12:30", rows.get(4).getScheduleTime1());
        assertEquals("START", rows.get(5).getCurrentStatus1());
        assertEquals("00:00", rows.get(5).getScheduleTime1());
    }

    @Test
    public void arrivalsTakeRouteTableValuesOrDefaults() throws Exception {
        // Only R10 gets a row in the route table; R2 has none, so its values must come from
        // defaults.
        server.bodies.put(HOMEPAGE, table(homeRow("R10", "10", "시청", "3분"), homeRow("R2", "2", "시청", "9분")));
        SQLiteDatabase db = BusDatabase.getInstance(app).getWritableDatabase();
        ContentValues route = new ContentValues();
        route.put("region", "043");
        route.put("route_id", "R10");
        route.put("route_id_sub", "3");
        route.put("route_type", "13");
        route.put("week_interval", "15");
        db.insert("route", null, route);
        try {
            ArrayList<BaseVo> rows = BusApi.jecheonbusStationRealCommon(app, "ST1", "의림지", "");

            // Row 0 is route 2 because of the numeric sort, and without a table row it gets 99, 0
            // and 0.
            assertEquals("99", rows.get(0).getRouteType());
            assertEquals("0", rows.get(0).getRouteIdSub());
            assertEquals("0", rows.get(0).getWeekInterval());
            assertEquals("13", rows.get(1).getRouteType());
            assertEquals("3", rows.get(1).getRouteIdSub());
            assertEquals("15", rows.get(1).getWeekInterval());
        } finally {
            // Clearing the route table in finally keeps this row out of other tests, even when an
            // assertion here fails.
            db.delete("route", null, null);
        }
    }
}

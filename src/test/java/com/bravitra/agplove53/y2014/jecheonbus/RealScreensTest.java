/*
 * Opens RouteRealMain and StationReal through BusTestBase.open, which passes a BaseVo as the "VO"
 * extra and waits up to 200 rounds of 25 ms for the list adapter or the error text. The tests then
 * check the request bodies the screens sent, the adapter's string items and the selected row. With
 * no bodies set, the same screens must show the 2004 message in the list's empty view.
 */
package com.bravitra.agplove53.y2014.jecheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import org.junit.Test;

public class RealScreensTest extends BusTestBase {
    /**
     * Adapter items are cast to String, so this fails if a screen's adapter holds anything else.
     */
    private static String item(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void routeScreenListsStationsWithLiveBuses() throws Exception {
        server.bodies.put(ROUTE_LIST, list("list", stop("S1", "1", "의림지", "1", null, null), stop("S2", "2", "청전동", "2", null, null),
                stop("S3", "3", "시청", "3", null, null)));
        // Both buses report stop order 2, so both plates must appear under the second station, one
        // per line.
        server.bodies.put(POSITION, list("position", "{\"LATEST_STOP_ORD\":\"2\",\"VEH_ID\":\"V1\",\"PLATE_NO\":\"충북70자1234\",\"VEH_TYPE\":\"1\"}",
                "{\"LATEST_STOP_ORD\":\"2\",\"VEH_ID\":\"V2\",\"PLATE_NO\":\"충북70자5678\",\"VEH_TYPE\":\"1\"}"));
        BaseVo item = new BaseVo();
        item.setRouteId("R10");
        item.setRouteIdSub("0");
        item.setRouteNumber("10");
        item.setVoStation(station("S3", "시청", "3"));

        ListView list = open(RouteRealMain.class, item);

        assertTrue(server.requests.get(ROUTE_LIST).contains("route_id=R10&routesect_group_id=0"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("의림지", item(list, 0));
        assertEquals("청전동\n충북70자1234\n충북70자5678", item(list, 1));
        // Index 2 is S3, the station set on the item, so the screen is expected to select the
        // rider's station.
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void stationScreenListsArrivals() throws Exception {
        server.bodies.put(HOMEPAGE, table(homeRow("R10", "10", "청전동", "잠시후"), homeRow("R2", "2", "-", "-")));

        ListView list = open(StationReal.class, station("ST1", "의림지", "12"));

        assertEquals("stop_id=ST1", server.requests.get(HOMEPAGE));
        // The "-" row becomes 버스없음 with an empty position and sorts before 10; each item is
        // number, time and position joined by two spaces.
        assertEquals("2  버스없음  ", item(list, 0));
        assertEquals("10  1분  청전동", item(list, 1));
    }

    @Test
    public void screensShowErrorTextWhenFetchFails() throws Exception {
        BaseVo item = station("ST1", "의림지", "12");
        item.setRouteId("R10");
        // The item is its own station, so one BaseVo serves both screens; no bodies are set, so
        // every fetch gets 404.
        item.setVoStation(item);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(StationReal.class, RouteRealMain.class)) {
            ListView list = open(screen, item);
            assertEquals(ErrorCodeMessages.getErrorMessage("2004"), ((TextView) list.getEmptyView()).getText().toString());
        }
    }
}

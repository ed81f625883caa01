/*
 * Drives WidgetStationThree and its list service under Robolectric. placeWidget saves a BaseVo to
 * the widget's "widget_pref_<id>" file and calls onUpdate, and loadedFactory builds the
 * RemoteViewsFactory and loads its rows from the fake server. row applies one row as a host would,
 * while receive and click send the broadcasts that a host or launcher would.
 * RecordingAppWidgetManager keeps the reload requests in a static list that a test must clear
 * before it counts them.
 */
package com.bravitra.agplove53.y2014.jecheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RemoteViewsService;

import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;
import com.bravitra.agplove53.y2014.jecheonbus.widget.WidgetStationThree;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow applies to every test in the class, so the host's reload requests are recorded
 * instead of acted on.
 */
@Config(shadows = WidgetStationThreeTest.RecordingAppWidgetManager.class)
public class WidgetStationThreeTest extends BusTestBase {
    private static final String PKG = "com.bravitra.agplove53.y2014.jecheonbus.widget.";

    /** Records what the widget asks its host to reload, which Robolectric's host does not do. */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Static, so entries from earlier tests stay in the list until it is cleared.
         */
        static final List<String> notified = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
            notified.add(appWidgetId + ":" + viewId);
        }
    }

    /**
     * Assumes the view's background is a ColorDrawable; any other drawable makes the cast throw.
     */
    private int background(int appWidgetId, int viewId) {
        return ((ColorDrawable) shadowOf(manager()).getViewFor(appWidgetId).findViewById(viewId).getBackground()).getColor();
    }

    @Test
    public void widgetDrawsSavedStationTitleAndColours() throws Exception {
        BaseVo saved = station("ST1", "의림지", "12");
        saved.setColorTitle("#ff112233");
        saved.setColorContent("#80445566");
        int id = placeWidget(saved);

        // The title is the name followed by [제천 and the QR value].
        assertEquals("의림지[제천12]", text(id, R.id.tvStationTitle));
        // The title colour is expected on both the title and the reload button, and the content
        // colour, alpha 0x80 included, on the list.
        assertEquals(0xff112233, background(id, R.id.tvStationTitle));
        assertEquals(0xff112233, background(id, R.id.ibReRoad));
        assertEquals(0x80445566, background(id, R.id.list));
    }

    @Test
    public void widgetWithoutSavedStationShowsError() throws Exception {
        // With null no file is saved and onUpdate is not called here, so the widget has no station
        // to draw.
        int id = placeWidget(null);

        View message = shadowOf(manager()).getViewFor(id).findViewById(R.id.tvMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.widget_error), text(id, R.id.tvMessage));
    }

    @Test
    public void titleKeepsBracketsAndInvalidColoursStayTransparent() throws Exception {
        // A null name and an empty QR value must still leave "[제천]". The colour without '#' and
        // the five-digit colour must both be rejected.
        BaseVo saved = station("ST1", null, "");
        saved.setColorTitle("ff112233");
        saved.setColorContent("#12345");
        int id = placeWidget(saved);

        assertEquals("[제천]", text(id, R.id.tvStationTitle));
        // 0x00ffffff, fully transparent white, is the expected background when a colour string is
        // rejected.
        assertEquals(0x00ffffff, background(id, R.id.tvStationTitle));
        assertEquals(0x00ffffff, background(id, R.id.list));
    }

    @Test
    public void listShowsLiveArrivalsOfSavedStation() throws Exception {
        int id = placeWidget(station("ST1", "의림지", "12"));
        // Spaces in "청전동 (3번째 전)" and "5 분" are expected to be removed, and 출발예정 with 9:05 to read
        // as 출발대기 09:05.
        server.bodies.put(HOMEPAGE, table(homeRow("R10", "10", "청전동 (3번째 전)", "5 분"), homeRow("R2", "2", "출발예정", "9:05")));

        RemoteViewsService.RemoteViewsFactory factory = loadedFactory(id);

        assertEquals("stop_id=ST1", server.requests.get(HOMEPAGE));
        assertEquals(2, factory.getCount());
        View first = row(factory, 0);
        // Route 2 comes first, so the widget list uses the same numeric order as BusApi.
        assertEquals("2", text(first, R.id.tvRouteNumber));
        assertEquals("출발대기 09:05", text(first, R.id.tvArrival));
        View second = row(factory, 1);
        assertEquals("10", text(second, R.id.tvRouteNumber));
        assertEquals("5분", text(second, R.id.tvArrival));
        assertEquals("청전동(3번째전)", text(second, R.id.tvPosition));
    }

    @Test
    public void listShowsErrorTextWhenFetchFailsAndStaysEmptyWhenStationIsGone() throws Exception {
        int id = placeWidget(station("ST1", "의림지", "12"));

        // No homepage body is set, so the fetch fails and the list shows a single error row.
        RemoteViewsService.RemoteViewsFactory factory = loadedFactory(id);
        assertEquals(1, factory.getCount());
        assertEquals(ErrorCodeMessages.getErrorMessage("2004"), text(row(factory, 0), R.id.tvPosition));
        // The error row carries no fill-in intent, so clicking it cannot open a route.
        assertNull(fillInIntent(row(factory, 0)));

        // id + 1 has no saved file, so the list stays empty instead of showing an error row.
        assertEquals(0, loadedFactory(id + 1).getCount());
    }

    @Test
    public void reloadButtonAsksHostToReloadTheList() throws Exception {
        int id = placeWidget(station("ST1", "의림지", "12"));
        RecordingAppWidgetManager.notified.clear();

        // click idles the main looper, so the work the click posts has run before the recorded
        // requests are counted.
        click(id, R.id.ibReRoad);

        assertEquals(1, RecordingAppWidgetManager.notified.size());
        assertEquals(id + ":" + R.id.list, RecordingAppWidgetManager.notified.get(0));
    }

    @Test
    public void rowClickOpensRouteWithSavedStation() throws Exception {
        int id = placeWidget(station("ST1", "의림지", "12"));
        // The second row has an empty route id, which must give the 'no route info' toast instead
        // of opening a screen.
        server.bodies.put(HOMEPAGE, table(homeRow("R10", "10", "청전동", "5분"), homeRow("", "99", "청전동", "7분")));
        RemoteViewsService.RemoteViewsFactory factory = loadedFactory(id);

        // receive merges the row's fill-in intent into the ACTION_LIST3 broadcast, as a host would
        // on a row click.
        receive(PKG + "ACTION_LIST3", id, fillInIntent(row(factory, 0)));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, RouteRealMain.class), started.getComponent());
        BaseVo vo = started.getParcelableExtra("VO");
        assertEquals("R10", vo.getRouteId());
        assertEquals("ST1", vo.getVoStation().getStationId());

        receive(PKG + "ACTION_LIST3", id, fillInIntent(row(factory, 1)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.msg_route_info_no), ShadowToast.getTextOfLatestToast());

        // Resetting the toasts keeps the earlier toast from standing in for the null check below.
        ShadowToast.reset();
        // With no fill-in there is no route to open and no toast is expected.
        receive(PKG + "ACTION_LIST3", id, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleClickOpensStationOrRedrawsError() throws Exception {
        int id = placeWidget(station("ST1", "의림지", "12"));

        click(id, R.id.tvStationTitle);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, StationReal.class), started.getComponent());
        assertEquals("ST1", ((BaseVo) started.getParcelableExtra("VO")).getStationId());

        // Once the saved file is gone, ACTION_START3 must redraw the error message instead of
        // opening the station screen.
        app.deleteFile("widget_pref_" + id);
        receive(PKG + "ACTION_START3", id, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.widget_error), text(id, R.id.tvMessage));
    }

    @Test
    public void deletingWidgetDeletesSavedStation() throws Exception {
        int id = placeWidget(station("ST1", "의림지", "12"));
        // placeWidget writes this file through saveStation, so it exists before the delete
        // broadcast is sent.
        assertTrue(app.getFileStreamPath("widget_pref_" + id).exists());

        receive(AppWidgetManager.ACTION_APPWIDGET_DELETED, id, null);

        assertFalse(app.getFileStreamPath("widget_pref_" + id).exists());
    }
}

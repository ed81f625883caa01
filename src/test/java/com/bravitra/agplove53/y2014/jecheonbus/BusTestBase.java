package com.bravitra.agplove53.y2014.jecheonbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;
import com.bravitra.agplove53.y2014.jecheonbus.widget.WidgetStationThree;
import com.bravitra.agplove53.y2014.jecheonbus.widget.WidgetStationThreeService;

import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts a FakeBusServer for each test, builds answers in the shapes BusApi parses, and plays the
 * widget host's and launcher's part: placing the widget, clicking it, binding its list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BusTestBase {
    static final String ROUTE_LIST = "/m01/AjaxBusStopListbyNoJson.json";
    static final String POSITION = "/m01/AjaxRealRoutePosition.json";
    static final String HOMEPAGE = "/m01/AjaxBusArriveTime";
    static final String MOBILE = "/AjaxArriveTime";

    Application app;
    FakeBusServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new FakeBusServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static BaseVo station(String id, String name, String qr) {
        BaseVo vo = new BaseVo();
        vo.setRegion("043");
        vo.setStationId(id);
        vo.setStationName(name);
        vo.setStationQr(qr);
        return vo;
    }

    /** Writes a widget's saved station the way ObjectFileStore reads it. */
    void saveStation(int appWidgetId, BaseVo vo) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("widget_pref_" + appWidgetId, Context.MODE_PRIVATE))) {
            out.writeObject(vo);
        }
    }

    /** An arrival row of the homepage table: route number and position in cell 0, time in cell 1. */
    static String homeRow(String routeId, String number, String position, String time) {
        return "<tr id=\"" + routeId + "_1\"><td><span>" + number + "</span><b>" + position + "</b></td><td><b>" + time + "</b></td></tr>";
    }

    static String table(String... rows) {
        return "<table><tbody>" + String.join("", rows) + "</tbody></table>";
    }

    /** A "route_list" block of the mobile page. */
    static String mobileRow(String routeId, String number, String position, String status, String minutes, String remark) {
        return "<div class=\"route_list\" id=\"" + routeId + "_1_" + number + "\"><div class=\"route_info02\"><p class=\"route_info_row01\">" + position
                + "</p><p class=\"route_info_row02\">" + status + "</p></div><div class=\"route_info03\"><p class=\"route_info_row01\"><span>" + minutes
                + "</span>분</p><p class=\"route_info_row03\">" + remark + "</p></div></div>";
    }

    /** A station of the route list; lat and lng are left out when null. */
    static String stop(String id, String seq, String name, String turn, String lat, String lng) {
        return "{\"STATION_ID\":\"" + id + "\",\"STATION_SEQ\":\"" + seq + "\",\"STATION_NAME\":\"" + name + "\",\"SERVICE_ID\":\"Q" + id
                + "\",\"TURN_STATION\":\"" + turn + "\"" + (lat == null ? "" : ",\"LAT\":\"" + lat + "\",\"LNG\":\"" + lng + "\"") + "}";
    }

    static String list(String key, String... items) {
        return "{\"" + key + "\":[" + String.join(",", items) + "]}";
    }

    AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app);
    }

    /** Places a widget, saves its station (when given) and draws it. */
    int placeWidget(BaseVo saved) throws Exception {
        int id = shadowOf(manager()).createWidget(WidgetStationThree.class, R.layout.activity_widget_station_three);
        if (saved != null) {
            saveStation(id, saved);
            new WidgetStationThree().onUpdate(app, manager(), new int[] { id });
        }
        return id;
    }

    String text(int appWidgetId, int viewId) {
        return text(shadowOf(manager()).getViewFor(appWidgetId), viewId);
    }

    void receive(String action, int appWidgetId, Intent fillIn) {
        Intent intent = new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (fillIn != null)
            intent.fillIn(fillIn, 0);
        new WidgetStationThree().onReceive(app, intent);
    }

    RemoteViewsService.RemoteViewsFactory loadedFactory(int appWidgetId) {
        WidgetStationThreeService service = Robolectric.setupService(WidgetStationThreeService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** Applies a row as the widget host's list adapter does. */
    View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(app, new FrameLayout(app));
    }

    static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    void click(int appWidgetId, int viewId) {
        shadowOf(manager()).getViewFor(appWidgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fill-in intent that a click on the row adds to the list's click template. */
    Intent fillInIntent(View row) {
        RemoteViews.RemoteResponse response = (RemoteViews.RemoteResponse) row.getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"));
        return response == null ? null : response.getLaunchOptions(row).first;
    }

    /** Opens a screen and lets its worker thread finish and post its rows or its error. */
    ListView open(Class<? extends Activity> screen, BaseVo vo) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("VO", (Parcelable) vo)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        TextView message = activity.findViewById(R.id.tvMessage);
        for (int i = 0; i < 200 && list.getAdapter() == null && message.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}

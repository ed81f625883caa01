package com.bravitra.agplove53.y2014.jecheonbus;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README, "Run"): against the bus information stand-in in stubs/, it plays the
 * launcher's part, places the station widget on the stand-in's stop 1003 (시청) and prints what
 * the widget shows, then clicks its title and its first row and prints both screens' rows. Not a
 * test: the plain test run leaves it out.
 */
public class AppRun extends BusTestBase {
    @Override
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
    }

    @Override
    public void stopServer() {
    }

    private static void print(String screen, ListView list) {
        for (int i = 0; i < list.getCount(); i++)
            System.out.println(screen + " | " + list.getItemAtPosition(i).toString().replace("\n", " / "));
        if (list.getCount() == 0)
            System.out.println(screen + " | " + ((TextView) list.getEmptyView()).getText());
    }

    @Test
    public void run() throws Exception {
        int id = placeWidget(station("1003", "시청", "2103"));
        System.out.println("widget title | " + text(id, R.id.tvStationTitle));
        RemoteViewsService.RemoteViewsFactory factory = loadedFactory(id);
        for (int i = 0; i < factory.getCount(); i++) {
            View row = row(factory, i);
            System.out.println("widget row | " + text(row, R.id.tvRouteNumber) + " | " + text(row, R.id.tvArrival) + " | " + text(row, R.id.tvPosition));
        }

        click(id, R.id.tvStationTitle);
        BaseVo station = shadowOf(app).getNextStartedActivity().getParcelableExtra("VO");
        print("StationReal", open(StationReal.class, station));

        receive("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_LIST3", id, fillInIntent(row(factory, 0)));
        BaseVo item = shadowOf(app).getNextStartedActivity().getParcelableExtra("VO");
        print("RouteRealMain " + item.getRouteNumber(), open(RouteRealMain.class, item));
    }
}

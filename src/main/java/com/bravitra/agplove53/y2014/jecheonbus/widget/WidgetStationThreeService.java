/*
 * Supplies the widget's list adapter: each request builds a WidgetStationListFactory from the
 * application context and the intent carrying the widget id.
 */
package com.bravitra.agplove53.y2014.jecheonbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetStationThreeService extends RemoteViewsService {

    public static String TAG = WidgetStationThreeService.class.getSimpleName();

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetStationListFactory(getApplicationContext(), intent);
    }

}

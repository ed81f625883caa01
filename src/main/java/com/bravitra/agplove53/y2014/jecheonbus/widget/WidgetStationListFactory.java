/*
 * Builds the station widget's rows. onDataSetChanged reads the station saved for this widget id
 * and fetches its arrivals, leaving either a list or an error text. getCount and getViewAt then
 * read that state, and an error collapses the list to one row. Each row carries the widget id and
 * its BaseVo as a fill-in for the list's click template, and StationReal also uses getArrivalText.
 */
package com.bravitra.agplove53.y2014.jecheonbus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bravitra.agplove53.y2014.jecheonbus.R;
import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.jecheonbus.network.BusApi;
import com.bravitra.agplove53.y2014.jecheonbus.util.ObjectFileStore;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * Rows of the station widget: the live arrivals at the widget's saved station. A failure is shown
 * as a single row holding the error text.
 */
public class WidgetStationListFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context mContext;
    private final int mAppWidgetId;
    private ArrayList<BaseVo> mList = new ArrayList<BaseVo>();
    private String mErrorMessage;

    public WidgetStationListFactory(Context context, Intent intent) {
        mContext = context;
        // A missing extra gives INVALID_APPWIDGET_ID, which is 0, so the file looked up is
        // "widget_pref_0".
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * The arrival cell: minutes, or the bus's status with its scheduled time.
     */
    public static String getArrivalText(BaseVo vo) {
        String status = vo.getCurrentStatus1();
        if ("OK".equals(status)) {
            String time = vo.getCurrentArrivalTime1();
            // For example, "5" shows as "5분", while text with any non-digit shows unchanged.
            return time.matches("\\d+") ? time + "분" : time;
        }
        if ("START".equals(status))
            return "출발대기 " + vo.getScheduleTime1();
        if ("TURN".equals(status))
            return "회차지대기 " + vo.getScheduleTime1();
        // This covers any other status, null included.
        return "버스없음";
    }

    @Override
    public void onCreate() {
    }

    /**
     * Runs on a binder thread, so the fetch may block here.
     */
    @Override
    public void onDataSetChanged() {
        // Both are reset first so that rows or an error from the last refresh do not linger.
        mList = new ArrayList<BaseVo>();
        mErrorMessage = null;
        BaseVo station = (BaseVo) ObjectFileStore.readObjectFromFile(mContext, "widget_pref_" + mAppWidgetId);
        // With no saved station the list stays empty, so the widget's empty view shows its error.
        if (station == null)
            return;
        try {
            mList = BusApi.jecheonbusStationRealCommon(mContext, station.getStationId(), station.getStationName(), "");
        } catch (Exception e) {
            // mList stays the fresh empty list, and the error row replaces it.
            mErrorMessage = ErrorCodeMessages.getErrorMessage(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onDestroy() {
        mList.clear();
    }

    @Override
    public int getCount() {
        // There is exactly one row while an error is held, whatever the list holds.
        return mErrorMessage != null ? 1 : mList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.widget_station_list_item);
        if (mErrorMessage != null) {
            // Only the position cell gets the text; the other cells keep the layout's text.
            row.setTextViewText(R.id.tvPosition, mErrorMessage);
            return row;
        }
        BaseVo vo = mList.get(position);
        row.setTextViewText(R.id.tvRouteNumber, vo.getRouteNumber());
        row.setTextViewText(R.id.tvArrival, getArrivalText(vo));
        row.setTextViewText(R.id.tvPosition, vo.getCurrentPosition1());

        // WidgetStationThree reads the clicked row from this bundle (ACTION_LIST3).
        Bundle bundle = new Bundle();
        // The widget id tells the receiver which widget was clicked.
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        bundle.putParcelable("VO", vo);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("bundle", bundle);
        // This is merged into the pending intent template set on the widget's list, and llRow is
        // the clickable area.
        row.setOnClickFillInIntent(R.id.llRow, fillInIntent);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null makes the widget show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and each refresh fetches the list again, so they are not stable.
        return false;
    }
}

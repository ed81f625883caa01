/*
 * Drives a home-screen widget that shows one saved bus station with a list under it. For each
 * widget id, updateWidget reads the station stored under "widget_pref_"+id, colours and titles the
 * views, binds the list to WidgetStationThreeService, and wires three broadcasts back to this
 * class: reload, list item click and title click. onReceive routes those broadcasts by action:
 * reload makes the list refetch, an item click opens RouteRealMain with the clicked route plus the
 * saved station, and a title click opens StationReal with the saved station. The stored file is
 * the shared state: it is deleted with the widget, and when it is missing either click handler
 * redraws the widget instead of launching.
 */
package com.bravitra.agplove53.y2014.jecheonbus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.jecheonbus.R;
import com.bravitra.agplove53.y2014.jecheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.jecheonbus.StationReal;
import com.bravitra.agplove53.y2014.jecheonbus.util.JecheonLog;
import com.bravitra.agplove53.y2014.jecheonbus.util.ObjectFileStore;
import com.bravitra.agplove53.y2014.jecheonbus.util.StationUtils;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

/** 
 * 정류장 위젯
 */
public class WidgetStationThree extends AppWidgetProvider
{
    public static final String TAG = "WidgetStationThree";

	public static Toast mToast;

    /**
     * 경로 정보 호출
     * @param context
     * @param appWidgetId
     * @param callerIntent
     */
    private void handleListAction(Context context, int appWidgetId, Intent callerIntent) 
    {
        // The "bundle" extra is never put on updateWidget's list template, so it can only arrive
        // in the clicked row's fill-in intent merged into that template; without it the click is
        // ignored.
        if(!callerIntent.hasExtra("bundle"))
        {
            JecheonLog.i(TAG, "오전 11:45_183_callRouteRealMainActivity=bundle 값이 없음");
            return;
        }

        Bundle bundle = callerIntent.getBundleExtra("bundle");

        // Logs the widget id carried inside the bundle (-1 when absent) beside the id from the
        // outer intent, so the two can be compared.
        JecheonLog.i(TAG, "오후 12:10_193_callRouteRealMainActivity appWidgetIdTest="+bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)+", appWidgetId="+appWidgetId);

        // The parcelable is taken as a BaseVo, so any other type under "VO" throws
        // ClassCastException.
        BaseVo vo = bundle.getParcelable("VO");

        // A VO that StationUtils.objectisEmpty reports as empty ends the click without any
        // feedback to the user.
        if(StationUtils.objectisEmpty(vo))
        {
            JecheonLog.i(TAG, "오전 11:41_191_callRouteRealMainActivity=vo 값이 없음");
            return;
        }

        // Only a row with a route id can open the route screen; otherwise the user sees the
        // no-route-info toast.
        if(!TextUtils.isEmpty(vo.getRouteId()))
        {
            Intent routeIntent = new Intent(context, RouteRealMain.class);
            routeIntent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is required because a receiver context has no activity task to start into;
            // CLEAR_TOP brings an existing RouteRealMain forward by finishing the activities above
            // it.
            routeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseVo savedStation = (BaseVo)ObjectFileStore.readObjectFromFile(context, "widget_pref_"+appWidgetId);
            // With no stored station, redrawing the widget shows the widget_error message instead
            // of launching with no station.
            if(savedStation == null)
            {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId);
                return;
            }
            // The clicked route VO carries the widget's saved station, so RouteRealMain gets both
            // from the single "VO" extra.
            vo.setVoStation(savedStation);

            routeIntent.putExtra("VO", (Parcelable)vo);

            context.startActivity(routeIntent);
        }
        else
        {
            Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 정류장 상세 호출
     * @param context
     * @param appWidgetId
     */
	private void startStationActivity(Context context, int appWidgetId)
	{
    	JecheonLog.i(TAG, "abcdefg오후 callStartActivity="+appWidgetId);

        BaseVo savedStation = (BaseVo)ObjectFileStore.readObjectFromFile(context, "widget_pref_"+appWidgetId);
        // Same fallback as the list click: a missing stored station means redraw rather than
        // launch.
        if(savedStation == null)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateWidget(context, appWidgetManager, appWidgetId);
            return;
        }

        Intent intent = new Intent(context, StationReal.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole stored station object is the only payload StationReal receives.
        intent.putExtra("VO", (Parcelable)savedStation);

        context.startActivity(intent);
	}

    /**
     * 위젯 정보 설정
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) 
    {
    	// Called from onUpdate for each id and from both click handlers when the stored station is
    	// missing. Each call rebuilds every intent and view setting, so it can be rerun at any
    	// time.
    	JecheonLog.i(TAG, "abcdefg오후 9:59_98_updateAppWidget="+appWidgetId);

        // 위젯 설정
        RemoteViews updateViews =
                new RemoteViews(context.getPackageName(),
                        R.layout.activity_widget_station_three);

        // 아이템이 없을 때
        updateViews.setEmptyView(R.id.list, R.id.tvMessage);
        
        Intent serviceIntent = new Intent(context, WidgetStationThreeService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intents are matched without their extras, so folding this intent into its own data URI
        // makes it differ per widget id; without it, widgets of this type could share one list
        // adapter.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // RemoteViewsService를 지정하여 리스트뷰와 연결
        updateViews.setRemoteAdapter(R.id.list, serviceIntent);

        Intent listIntent = new Intent(context,
                WidgetStationThree.class);
        listIntent.setAction("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_LIST3");
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The same data trick applies to the PendingIntents: with both request code and data tied
        // to the widget id, FLAG_UPDATE_CURRENT refreshes this widget's intent instead of
        // overwriting another widget's extras.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // Serves as the template for every list row; each row's fill-in extras are merged in
        // before the broadcast is sent.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,
                        appWidgetId, listIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // 리스트항목을 클릭할 때의 설정
        updateViews.setPendingIntentTemplate(R.id.list, pendingIntent);


        // reload 버튼 설정
        Intent reloadIntent = new Intent(context,
                WidgetStationThree.class);
        reloadIntent.setAction("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_RELOAD3");
        reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reloadIntent.setData(Uri.parse(reloadIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pendingReloadIntent =
                PendingIntent.getBroadcast(context,
                        appWidgetId, reloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the reload button sends ACTION_RELOAD3, which only refreshes the list.
        updateViews.setOnClickPendingIntent(R.id.ibReRoad, pendingReloadIntent);


        // start activity 설정
        Intent startIntent = new Intent(context,
                WidgetStationThree.class);
        startIntent.setAction("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_START3");
        startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pendingStartIntent =
                PendingIntent.getBroadcast(context,
                        appWidgetId, startIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the station title sends ACTION_START3 to open the station screen.
        updateViews.setOnClickPendingIntent(R.id.tvStationTitle, pendingStartIntent);


        // A null result means no station was saved for this id.
        BaseVo vo = (BaseVo)ObjectFileStore.readObjectFromFile(context, "widget_pref_"+appWidgetId);

        if(vo != null)
        {
            JecheonLog.i(TAG, "오전 8:05_184_updateAppWidget="+vo.toString());

            // "#00ffffff" has alpha 00, so the header and list default to fully transparent.
            int colorTitle = Color.parseColor("#00ffffff");
            int colorContent = Color.parseColor("#00ffffff");

            // 지정된 배경색이 있으면
            if(StationUtils.HexColorValidator(vo.getColorTitle()))
            {
                // Only a string that StationUtils.HexColorValidator accepts reaches
                // Color.parseColor, which throws IllegalArgumentException on a string it cannot
                // parse.
                colorTitle = Color.parseColor(vo.getColorTitle());
            }

            // 지정된 배경색이 있으면
            if(StationUtils.HexColorValidator(vo.getColorContent()))
            {
                colorContent = Color.parseColor(vo.getColorContent());
            }

            // Both header views take the title colour; the list takes the content colour.
            updateViews.setInt(R.id.ibReRoad, "setBackgroundColor", colorTitle);
            updateViews.setInt(R.id.tvStationTitle, "setBackgroundColor", colorTitle);
            updateViews.setInt(R.id.list, "setBackgroundColor", colorContent);

            // A null or empty name or code becomes "", so the title never shows "null"; e.g. name
            // "A", region name "R" and code "12" give "A[R12]".
            String stationName = ((TextUtils.isEmpty(vo.getStationName()))? "" : vo.getStationName());
            String stationQr = ((TextUtils.isEmpty(vo.getStationQr()))? "" : vo.getStationQr());

            updateViews.setTextViewText(R.id.tvStationTitle, stationName+"["+StationUtils.getRegionName(vo.getRegion())+stationQr+"]");
        }
        else
        {
            JecheonLog.i(TAG, "오전 8:07_207_updateAppWidget=_vo가 null 임");
            // tvMessage is also the list's empty view; here it is shown directly with the error
            // text.
            updateViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            updateViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
        }

        // 화면 위젯 Update
        if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
        {
        	JecheonLog.i(TAG, "오전 9:43_150_updateAppWidget appWidgetId="+appWidgetId);
            // updateAppWidget replaces this widget's whole view state with updateViews; an invalid
            // id (0) is only logged.
            appWidgetManager.updateAppWidget(appWidgetId,
                    updateViews);
        }
        else
        {
        	JecheonLog.i(TAG, "오전 9:43_153_updateAppWidget=appWidgetId 가 0임 ");
        }
    }

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) 
	{
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		// Only logs the new options; the layout is not rebuilt.
		JecheonLog.i(TAG, "abcdefg오후 WidgetThree onAppWidgetOptionsChanged appWidgetId="+appWidgetId);
	}

	@Override
    public void onDisabled(Context context) 
    {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) 
    {
        super.onEnabled(context);
    }
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // With no id extra this stays INVALID_APPWIDGET_ID, so only the super call below runs.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) 
        {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // getting the action 
        String action = intent.getAction();
        // Custom actions are handled here before super.onReceive, which also dispatches the
        // standard update, options-changed and deleted broadcasts to onUpdate,
        // onAppWidgetOptionsChanged and onDeleted.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) 
        {
            // Only logged here; the redraw itself happens when super calls onUpdate.
            if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
            {
    			JecheonLog.i(TAG, "abcdefg오후 12:26_105_onReceive="+AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            }
        	else if(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action))
            {
    			JecheonLog.i(TAG, "abcdefg오후 12:26_107_onReceive="+AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);
            }
            else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
            {
    			JecheonLog.i(TAG, "abcdefg오후 4:37_63_onReceive="+AppWidgetManager.ACTION_APPWIDGET_DELETED);
    			
        		// Removes the deleted widget's stored station; the result only reaches the log.
        		boolean ret = ObjectFileStore.deleteObjectFromFile(context, "widget_pref_"+appWidgetId);
        		JecheonLog.i(TAG, "오후 7:51_69_onReceive=ret="+ret);
            }
            // 새로고침 버튼이 눌려졌을 때
            else if ("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_RELOAD3".equals(action))
            {
                // refresh this widget's list
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);

                // Makes the list's RemoteViewsFactory reload through onDataSetChanged; the rest of
                // the widget is not redrawn.
                mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
            }
            // 아이템이 눌려졌을때
            else if ("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_LIST3".equals(action))
            {
                handleListAction(context, appWidgetId, intent);
                // forward item click to RouteRealMain
            }
            // start activity 설정
            else if("com.bravitra.agplove53.y2014.jecheonbus.widget.ACTION_START3".equals(action))
            {
                startStationActivity(context, appWidgetId);
            }
            else
            {
                // Any other action that carries a widget id is only logged before reaching super.
                JecheonLog.i(TAG, "abcdefg오후 12:27_121_onReceive=OTHER="+action);
            }
        }
        // Runs for every broadcast, including those without a widget id.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context,
            AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
    	JecheonLog.i(TAG, "abcdefg오후 7:53_134_onUpdate="+appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) 
        {
            // Each id is redrawn from its own stored file; an id with no file gets the error
            // message.
            updateWidget(context, appWidgetManager,
                    appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}

/*
 * Lists the arrivals at the station of the "VO" extra under the station's name; each row is the
 * route number, the arrival text and the position, two spaces apart.
 */
package com.bravitra.agplove53.y2014.jecheonbus;

import android.os.Bundle;

import com.bravitra.agplove53.y2014.jecheonbus.network.BusApi;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;
import com.bravitra.agplove53.y2014.jecheonbus.widget.WidgetStationListFactory;

import java.util.ArrayList;

/**
 * 정류장 도착 정보: the arrivals at the station of the "VO" extra.
 */
public class StationReal extends RealListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mVo is set by super.onCreate, so this must follow it.
        setTitle(mVo.getStationName());
    }

    @Override
    protected ArrayList<BaseVo> fetch() throws Exception {
        // This is the same call the widget makes, so both show the same rows.
        return BusApi.jecheonbusStationRealCommon(this, mVo.getStationId(), mVo.getStationName(), "");
    }

    @Override
    protected String getRowText(BaseVo row) {
        return row.getRouteNumber() + "  " + WidgetStationListFactory.getArrivalText(row) + "  " + row.getCurrentPosition1();
    }
}

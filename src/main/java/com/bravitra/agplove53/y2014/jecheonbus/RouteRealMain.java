package com.bravitra.agplove53.y2014.jecheonbus;

import android.os.Bundle;

import com.bravitra.agplove53.y2014.jecheonbus.network.BusApi;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * 노선 실시간 정보: the stations of the route of the "VO" extra, each with the buses at it. The list
 * opens at the station the item was picked from (its voStation).
 */
public class RouteRealMain extends RealListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mVo.getRouteNumber());
    }

    @Override
    protected ArrayList<BaseVo> fetch() throws Exception {
        return BusApi.jecheonbusRouteRealCommon(this, mVo.getRouteId(), mVo.getRouteIdSub(), mVo.getRouteType());
    }

    @Override
    protected String getRowText(BaseVo row) {
        return "true".equals(row.getDrivingYn()) ? row.getStationName() + "\n" + row.getVehicleNumber1() : row.getStationName();
    }

    @Override
    protected void onListed(ArrayList<BaseVo> rows) {
        String stationId = mVo.getVoStation().getStationId();
        for (int i = 0; i < rows.size(); i++) {
            if (stationId.equals(rows.get(i).getStationId()))
                mListView.setSelection(i);
        }
    }
}

/*
 * Loads Jecheon bus data from municipal web endpoints and turns it into BaseVo lists: the ordered
 * stops of a route (with coordinates, segment distances or live bus positions) parsed from JSON,
 * and per-stop arrival predictions scraped from HTML with Jsoup. Each public *Common entry point
 * calls a worker with a timeout value of 5 and maps any failure to ErrorException with code
 * "2004"; the two station entry points first try the table page parser and fall back to the list
 * page parser. Every worker makes up to two request attempts 500 ms apart, and all but the
 * position loader then fill in fields from BusDatabase. All members are static, no state is shared
 * but TAG, and every call blocks the calling thread.
 */
package com.bravitra.agplove53.y2014.jecheonbus.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.jecheonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.jecheonbus.location.DistanceCalculator;
import com.bravitra.agplove53.y2014.jecheonbus.util.JecheonLog;
import com.bravitra.agplove53.y2014.jecheonbus.util.StationUtils;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Every request goes through getOkHttpClient, which is not defined in this class and is called
 * with the timeout, the URL, a query-style parameter string and three nulls; its string result is
 * parsed here.
 */
public class BusApi extends HttpClientBase {
	/**
	 * Tag passed to JecheonLog for the per-attempt log lines.
	 */
	public static String TAG = "BusApi";

	// 제천시내버스
	public static ArrayList<BaseVo> jecheonbusGoogleMapViewCommon(Context oContext, String sBusRouteId, String sRouteSectId, String sType) throws Exception {
		// Any exception from the worker, whether from the network, JSON parsing or a database
		// lookup, is printed and replaced by ErrorException("2004"), so callers see one error code
		// whatever went wrong.
		ArrayList<BaseVo> pArrayList = null;
		try {
			pArrayList = jecheonbusGoogleMapViewMobile(oContext, 5, sBusRouteId, sRouteSectId, sType);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorException("2004");
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusGoogleMapViewMobile(Context oContext, int iTimeout, String sBusRouteId, String sRouteSectId, String sType) throws Exception {
		String sURL = "http://its.jecheon.go.kr/m01/AjaxBusStopListbyNoJson.json";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		// route_id and routesect_group_id are concatenated without URL encoding.
		String sParameter = "searchType=1&route_id=" + sBusRouteId + "&routesect_group_id=" + sRouteSectId + "++&searchKeyword=";
		try {
			JSONObject oJSONObject = null;
			JSONArray oJSONArray = new JSONArray();
			// Retry state: iCnt counts attempts and fRetry stays true until a response parses and
			// contains a "list" array. Trace: a first failure sees iCnt 1 < 2, bumps it to 2,
			// sleeps 500 ms and loops; a second failure rethrows, so there are at most two
			// attempts.
			int iCnt = 1;
			boolean fRetry = true;
			do {
				try {
					// A non-JSON body or a missing "list" key throws here and counts as a failed
					// attempt, the same as a network error.
					oJSONObject = new JSONObject(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null));
					oJSONArray = oJSONObject.getJSONArray("list");
					fRetry = false;
				} catch (Exception e) {
					if (iCnt < 2) {
						++iCnt;
						try {
							SystemClock.sleep(500);
						} catch (Exception e2) {
						}
					} else
						throw e;
				}
				// Logged after each attempt, e.g. "false  iCnt   1" on first-try success or "true
				// iCnt   2" after one failure.
				JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
			} while (fRetry);
			// Stops are mapped in the server's order. isNull is true for both missing keys and
			// JSON null, so absent fields become empty strings instead of throwing.
			for (int i = 0; i < oJSONArray.length(); i++) {
				oJSONObject = oJSONArray.getJSONObject(i);
				String stationId = oJSONObject.isNull("STATION_ID") ? "" : oJSONObject.getString("STATION_ID");
				String stationOrder = oJSONObject.isNull("STATION_SEQ") ? "" : oJSONObject.getString("STATION_SEQ");
				String stationName = oJSONObject.isNull("STATION_NAME") ? "" : oJSONObject.getString("STATION_NAME");
				String serviceId = oJSONObject.isNull("SERVICE_ID") ? "" : oJSONObject.getString("SERVICE_ID");
				String stationArea = oJSONObject.isNull("STOP_EXPLAIN") ? "" : oJSONObject.getString("STOP_EXPLAIN");
				String upDown = oJSONObject.isNull("TURN_STATION") ? "" : oJSONObject.getString("TURN_STATION");
				String latx = oJSONObject.isNull("LAT") ? "" : oJSONObject.getString("LAT");
				String longy = oJSONObject.isNull("LNG") ? "" : oJSONObject.getString("LNG");
				BaseVo oBaseVo = new BaseVo();
				// Region code "043" is stamped here and again in the enrichment loop below.
				oBaseVo.setRegion("043");
				oBaseVo.setStationId(stationId);
				oBaseVo.setStationName(stationName);
				oBaseVo.setStationQr(serviceId);
				oBaseVo.setStationOrder(stationOrder);
				oBaseVo.setStationArea(stationArea);
				oBaseVo.setSectionId("");
				// TURN_STATION code: "1" gives "up", "3" gives "down", "2" marks the turnaround
				// stop by copying its own id into turnStationId with an empty direction, and "0",
				// "" or any other value leaves the direction empty.
				if (!"0".equals(upDown)) {
					if ("1".equals(upDown))
						oBaseVo.setUpDown("up");
					else if ("3".equals(upDown))
						oBaseVo.setUpDown("down");
					else if ("2".equals(upDown)) {
						oBaseVo.setTurnStationId(stationId);
						oBaseVo.setUpDown("");
					} else
						oBaseVo.setUpDown("");
				} else
					oBaseVo.setUpDown("");
				// A stop is added only if both LAT and LNG parse as doubles. An empty or malformed
				// coordinate throws NumberFormatException, which is printed and drops just that
				// stop, so the result can be shorter than the JSON list and list indices need not
				// match STATION_SEQ.
				try {
					oBaseVo.setLatX(Double.parseDouble(latx));
					oBaseVo.setLongY(Double.parseDouble(longy));
					pArrayList.add(oBaseVo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Second pass sets the route type from the caller and merges stationIdSub, stationType
			// and stationTemp from the local station table, looked up with 1 and region "043"; an
			// exception here aborts the whole call.
			for (int i = pArrayList.size() - 1; i >= 0; --i) {
				BaseVo oBaseVo = pArrayList.get(i);
				oBaseVo.setRegion("043");
				oBaseVo.setRouteType(sType);
				String stationId = oBaseVo.getStationId();
				// No stationIdSub was set in the loop above; TextUtils.isEmpty treats null and ""
				// alike, so the lookup receives "" in either case.
				String stationIdSub = TextUtils.isEmpty(oBaseVo.getStationIdSub()) ? "" : oBaseVo.getStationIdSub();
				BaseVo oBaseVoStation = BusDatabase.getInstance(oContext).getStationIdPk(1, "043", stationId, stationIdSub);
				oBaseVo.setStationIdSub(oBaseVoStation.getStationIdSub());
				oBaseVo.setStationType(oBaseVoStation.getStationType());
				oBaseVo.setStationTemp(oBaseVoStation.getStationTemp());
			}
		} catch (Exception e) {
			// Rethrown unchanged; the Common wrapper converts it to ErrorException.
			throw e;
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusRouteAlightDistanceCommon(Context oContext, String sBusRouteId, String sRouteSectId, String sType, String sStationId, String sStationName, String sBusTagName) throws Exception {
		ArrayList<BaseVo> pArrayList = null;
		try {
			// Same contract as the map view entry: timeout 5, and any failure becomes
			// ErrorException("2004").
			pArrayList = jecheonbusRouteAlightDistanceHomepage(oContext, 5, sBusRouteId, sRouteSectId, sType, sStationId, sStationName, sBusTagName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorException("2004");
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusRouteAlightDistanceHomepage(Context oContext, int iTimeout, String sBusRouteId, String sRouteSectId, String sType, String sStationId, String sStationName, String sBusTagName) throws Exception {
		String sURL = "http://its.jecheon.go.kr/m01/AjaxBusStopListbyNoJson.json";
		// Builds the route's stop list the same way as the map view loader, then adds per-segment
		// distances and cumulative distances to and from the stop sStationId.
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		String sParameter = "searchType=1&route_id=" + sBusRouteId + "&routesect_group_id=" + sRouteSectId + "++&searchKeyword=";
		try {
			JSONObject oJSONObject = null;
			JSONArray oJSONArray = new JSONArray();
			// Same two-attempt retry with a 500 ms pause.
			int iCnt = 1;
			boolean fRetry = true;
			do {
				try {
					oJSONObject = new JSONObject(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null));
					oJSONArray = oJSONObject.getJSONArray("list");
					fRetry = false;
				} catch (Exception e) {
					if (iCnt < 2) {
						++iCnt;
						try {
							SystemClock.sleep(500);
						} catch (Exception e2) {
						}
					} else
						throw e;
				}
				JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
			} while (fRetry);
			for (int i = 0; i < oJSONArray.length(); i++) {
				oJSONObject = oJSONArray.getJSONObject(i);
				String stationId = oJSONObject.isNull("STATION_ID") ? "" : oJSONObject.getString("STATION_ID");
				String stationOrder = oJSONObject.isNull("STATION_SEQ") ? "" : oJSONObject.getString("STATION_SEQ");
				String stationName = oJSONObject.isNull("STATION_NAME") ? "" : oJSONObject.getString("STATION_NAME");
				String serviceId = oJSONObject.isNull("SERVICE_ID") ? "" : oJSONObject.getString("SERVICE_ID");
				String stationArea = oJSONObject.isNull("STOP_EXPLAIN") ? "" : oJSONObject.getString("STOP_EXPLAIN");
				String upDown = oJSONObject.isNull("TURN_STATION") ? "" : oJSONObject.getString("TURN_STATION");
				// Coordinates are required here too, and the distance loop below reads latX and
				// longY of every kept stop.
				String latx = oJSONObject.isNull("LAT") ? "" : oJSONObject.getString("LAT");
				String longy = oJSONObject.isNull("LNG") ? "" : oJSONObject.getString("LNG");
				BaseVo oBaseVo = new BaseVo();
				oBaseVo.setRegion("043");
				oBaseVo.setStationId(stationId);
				oBaseVo.setStationName(stationName);
				oBaseVo.setStationQr(serviceId);
				oBaseVo.setStationOrder(stationOrder);
				oBaseVo.setStationArea(stationArea);
				oBaseVo.setSectionId("");
				// Same TURN_STATION mapping as the map view loader.
				if (!"0".equals(upDown)) {
					if ("1".equals(upDown))
						oBaseVo.setUpDown("up");
					else if ("3".equals(upDown))
						oBaseVo.setUpDown("down");
					else if ("2".equals(upDown)) {
						oBaseVo.setTurnStationId(stationId);
						oBaseVo.setUpDown("");
					} else
						oBaseVo.setUpDown("");
				} else
					oBaseVo.setUpDown("");
				try {
					oBaseVo.setLatX(Double.parseDouble(latx));
					oBaseVo.setLongY(Double.parseDouble(longy));
					pArrayList.add(oBaseVo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Same database enrichment as the map view loader, done before distances so the
			// cumulative passes see the final list.
			for (int i = pArrayList.size() - 1; i >= 0; --i) {
				BaseVo oBaseVo = pArrayList.get(i);
				oBaseVo.setRegion("043");
				oBaseVo.setRouteType(sType);
				String stationId = oBaseVo.getStationId();
				String stationIdSub = TextUtils.isEmpty(oBaseVo.getStationIdSub()) ? "" : oBaseVo.getStationIdSub();
				BaseVo oBaseVoStation = BusDatabase.getInstance(oContext).getStationIdPk(1, "043", stationId, stationIdSub);
				oBaseVo.setStationIdSub(oBaseVoStation.getStationIdSub());
				oBaseVo.setStationType(oBaseVoStation.getStationType());
				oBaseVo.setStationTemp(oBaseVoStation.getStationTemp());
			}
			// 거리설정
			for (int i = 1; i < pArrayList.size(); i++) {
				// sectDistance of stop i is the string form of DistanceCalculator's result, asked
				// for in "meter", from stop i-1 to stop i; the first kept stop gets none. A failed
				// computation is only printed and leaves that stop's sectDistance as it was.
				try {
					String sectDistance = DistanceCalculator.distanceNew(pArrayList.get(i - 1).getLatX(), pArrayList.get(i - 1).getLongY(), pArrayList.get(i).getLatX(), pArrayList.get(i).getLongY(), "meter") + "";
					pArrayList.get(i).setSectDistance(sectDistance);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Backward pass. Stations after the target are skipped until the target is met; each
			// earlier station then adds the segment leading out of it, which is sectDistance of
			// i+1, the sum starting again at each occurrence of the target. For A, B, C with target
			// C: B gets 450 and A gets 750.
			boolean fSetActionStart = false;
			// Scanning starts at the last kept stop. The get(i + 1) below stays in range because
			// accumulation begins only after the target has been seen at a higher index.
			int iActionStart = pArrayList.size() - 1;
			double dwSectDistanceAddTo = 0;
			for (int i = iActionStart; i >= 0; --i) {
				try {
					BaseVo oBaseVo = pArrayList.get(i);
					String aStationId = oBaseVo.getStationId();
					try {
						// A null sStationId throws NullPointerException here, which the inner
						// catch prints for every stop, leaving all cumulative distances unset.
						if (sStationId.equals(aStationId)) {
							fSetActionStart = true;
							dwSectDistanceAddTo = 0;
							// The target itself is skipped, so it receives no sectDistanceAdd from
							// this pass.
							continue;
						}
						if (!fSetActionStart)
							continue;
						// If the next stop's sectDistance cannot be parsed, the exception fires
						// before the addition, so this stop is left unchanged and the running sum
						// continues without that segment.
						dwSectDistanceAddTo += Double.parseDouble(pArrayList.get(i + 1).getSectDistance());
						// The running total is truncated to whole units, e.g. 749.8 becomes "749";
						// sectDistanceMinute is cleared at the same time.
						oBaseVo.setSectDistanceAdd((int) dwSectDistanceAddTo + "");
						oBaseVo.setSectDistanceMinute("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Forward pass. Each station after the target adds its own incoming segment; for A, B,
			// C with target A: B gets 300 and C gets 750. The sum starts again at each occurrence of
			// the target id, so stations between two occurrences are covered by both passes, and
			// this later pass's value wins.
			fSetActionStart = false;
			double dwSectDistanceAddFrom = 0; // 현재 정류소로 부터 타겟 정류소 거리
			for (int i = 0; i < pArrayList.size(); i++) {
				try {
					BaseVo oBaseVo = pArrayList.get(i);
					String aStationId = oBaseVo.getStationId();
					// Meeting the target again resets the sum, so on a route that passes the stop
					// twice, distances count only from the nearest preceding occurrence.
					if (sStationId.equals(aStationId)) {
						fSetActionStart = true;
						dwSectDistanceAddFrom = 0;
					} else {
						if (!fSetActionStart)
							continue;
						// Uses this stop's own sectDistance, the segment arriving from i-1,
						// because the walk is forward; stops before the first occurrence of the
						// target keep whatever the backward pass wrote.
						dwSectDistanceAddFrom += Double.parseDouble(oBaseVo.getSectDistance());
						// Same truncation to whole units as the backward pass.
						oBaseVo.setSectDistanceAdd((int) dwSectDistanceAddFrom + "");
						oBaseVo.setSectDistanceMinute("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			throw e;
		}

		// If sStationId is not among the kept stops, no stop gets sectDistanceAdd; the target
		// itself never gets one from either pass.
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusRouteRealCommon(Context oContext, String sBusRouteId, String sRouteSectId, String sType) throws Exception {
		ArrayList<BaseVo> pArrayList = null;
		try {
			// Live route view with timeout 5 and the same ErrorException("2004") mapping; a failed
			// position request does not reach this catch, because the position loader handles its
			// own errors.
			pArrayList = jecheonbusRouteRealMobile(oContext, 5, sBusRouteId, sRouteSectId, sType);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorException("2004");
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusRouteRealMobile(Context oContext, int iTimeout, String sBusRouteId, String sRouteSectId, String sType) throws Exception {
		String sURL = "http://its.jecheon.go.kr/m01/AjaxBusStopListbyNoJson.json";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		String sParameter = "searchType=1&route_id=" + sBusRouteId + "&routesect_group_id=" + sRouteSectId + "++&searchKeyword=";
		try {
			JSONObject oJSONObject = null;
			JSONArray oJSONArray = new JSONArray();
			int iCnt = 1;
			boolean fRetry = true;
			do {
				try {
					oJSONObject = new JSONObject(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null));
					oJSONArray = oJSONObject.getJSONArray("list");
					fRetry = false;
				} catch (Exception e) {
					if (iCnt < 2) {
						++iCnt;
						try {
							SystemClock.sleep(500);
						} catch (Exception e2) {
						}
					} else
						throw e;
				}
				JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
			} while (fRetry);
			// Unlike the two loaders above, coordinates are not read here, so every JSON entry
			// becomes a stop.
			for (int i = 0; i < oJSONArray.length(); i++) {
				oJSONObject = oJSONArray.getJSONObject(i);
				String stationId = oJSONObject.isNull("STATION_ID") ? "" : oJSONObject.getString("STATION_ID");
				String stationOrder = oJSONObject.isNull("STATION_SEQ") ? "" : oJSONObject.getString("STATION_SEQ");
				String stationName = oJSONObject.isNull("STATION_NAME") ? "" : oJSONObject.getString("STATION_NAME");
				String serviceId = oJSONObject.isNull("SERVICE_ID") ? "" : oJSONObject.getString("SERVICE_ID");
				String stationArea = oJSONObject.isNull("STOP_EXPLAIN") ? "" : oJSONObject.getString("STOP_EXPLAIN");
				String upDown = oJSONObject.isNull("TURN_STATION") ? "" : oJSONObject.getString("TURN_STATION");
				BaseVo oBaseVo = new BaseVo();
				oBaseVo.setRegion("043");
				oBaseVo.setStationId(stationId);
				oBaseVo.setStationName(stationName);
				oBaseVo.setStationQr(serviceId);
				oBaseVo.setStationOrder(stationOrder);
				oBaseVo.setStationArea(stationArea);
				oBaseVo.setSectionId("");
				// Same TURN_STATION mapping as the map view loader.
				if (!"0".equals(upDown)) {
					if ("1".equals(upDown))
						oBaseVo.setUpDown("up");
					else if ("3".equals(upDown))
						oBaseVo.setUpDown("down");
					else if ("2".equals(upDown)) {
						oBaseVo.setTurnStationId(stationId);
						oBaseVo.setUpDown("");
					} else
						oBaseVo.setUpDown("");
				} else
					oBaseVo.setUpDown("");
				pArrayList.add(oBaseVo);
			}
			// Positions come from a second request with the same timeout; it returns a possibly
			// empty list rather than throwing, and an empty list leaves every stop without a bus.
			ArrayList<BaseVo> pArrayListBus = jecheonbusRouteRealPositionMobile(oContext, iTimeout, sBusRouteId);
			// Buses are matched to stops by exact string equality of stationOrder, STATION_SEQ
			// against LATEST_STOP_ORD, so "05" and "5" do not match; a bus whose order equals that
			// of several stops marks each of them.
			for (BaseVo oBaseVo : pArrayList) {
				oBaseVo.setRegion("043");
				oBaseVo.setRouteType(sType);
				for (BaseVo oBaseVoBus : pArrayListBus) {
					if (oBaseVo.getStationOrder().equals(oBaseVoBus.getStationOrder())) {
						// An empty drivingYn marks the first bus found at this stop: drivingYn
						// becomes "true", that bus's number, category and isLast are copied, and
						// routeRealCount starts at 1.
						if (TextUtils.isEmpty(oBaseVo.getDrivingYn())) {
							oBaseVo.setDrivingYn("true");
							oBaseVo.setVehicleNumber1(oBaseVoBus.getVehicleNumber1());
							oBaseVo.setRouteCategory1(oBaseVoBus.getRouteCategory1());
							oBaseVo.setIsLast1(oBaseVoBus.getIsLast1());
							oBaseVo.setStopFlag1("");
							oBaseVo.setCurrentArrivalTime1("");
							oBaseVo.setRemainSeatCnt1("");
							oBaseVo.setRouteRealCount(1);
						} else {
							// Later buses at the same stop are appended: plate numbers joined by a
							// line break, categories and seat counts by "^", and the count raised.
							// Two buses with plates P1 and P2 at order "7" give both plates on
							// separate lines and routeRealCount 2.
							oBaseVo.setVehicleNumber1(oBaseVo.getVehicleNumber1() + "\n" + oBaseVoBus.getVehicleNumber1());
							oBaseVo.setRouteCategory1(oBaseVo.getRouteCategory1() + "^" + oBaseVoBus.getRouteCategory1());
							oBaseVo.setRemainSeatCnt1(oBaseVo.getRemainSeatCnt1() + "^" + oBaseVoBus.getRemainSeatCnt1());
							oBaseVo.setRouteRealCount(oBaseVo.getRouteRealCount() + 1);
						}
					}
				}
			}
			// Database enrichment runs after bus matching and touches only station fields, so the
			// live data set above is kept.
			for (BaseVo oBaseVo : pArrayList) {
				oBaseVo.setRegion("043");
				oBaseVo.setRouteType(sType);
				String stationId = oBaseVo.getStationId();
				String stationIdSub = TextUtils.isEmpty(oBaseVo.getStationIdSub()) ? "" : oBaseVo.getStationIdSub();
				BaseVo oBaseVoStation = BusDatabase.getInstance(oContext).getStationIdPk(1, "043", stationId, stationIdSub);
				oBaseVo.setStationIdSub(oBaseVoStation.getStationIdSub());
				oBaseVo.setStationType(oBaseVoStation.getStationType());
				oBaseVo.setStationTemp(oBaseVoStation.getStationTemp());
			}
		} catch (Exception e) {
			throw e;
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusRouteRealPositionMobile(Context oContext, int iTimeout, String sBusRouteId) throws Exception {
		// Position feed for the whole route; each entry in the "position" array is read as one
		// vehicle and the stop order it reports.
		String sURL = "http://its.jecheon.go.kr/m01/AjaxRealRoutePosition.json";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		String sParameter = "route_id=" + sBusRouteId;
		try {
			JSONObject oJSONObject = null;
			JSONArray oJSONArray = new JSONArray();
			// Same two-attempt retry, but the final rethrow is caught by the outer catch of this
			// method instead of reaching the caller.
			int iCnt = 1;
			boolean fRetry = true;
			do {
				try {
					oJSONObject = new JSONObject(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null));
					oJSONArray = oJSONObject.getJSONArray("position");
					fRetry = false;
				} catch (Exception e) {
					if (iCnt < 2) {
						++iCnt;
						try {
							SystemClock.sleep(500);
						} catch (Exception e2) {
						}
					} else
						throw e;
				}
				JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
			} while (fRetry);
			for (int i = 0; i < oJSONArray.length(); i++) {
				oJSONObject = oJSONArray.getJSONObject(i);
				// Only stop order, vehicle id, plate and vehicle type are read from each entry;
				// the other preset fields are empty strings.
				String stationOrder = oJSONObject.isNull("LATEST_STOP_ORD") ? "" : oJSONObject.getString("LATEST_STOP_ORD");
				String vehicleId = oJSONObject.isNull("VEH_ID") ? "" : oJSONObject.getString("VEH_ID");
				String vehicleNumber = oJSONObject.isNull("PLATE_NO") ? "" : oJSONObject.getString("PLATE_NO");
				String routeCategory = oJSONObject.isNull("VEH_TYPE") ? "" : oJSONObject.getString("VEH_TYPE");
				BaseVo oBaseVo = new BaseVo();
				oBaseVo.setRegion("043");
				oBaseVo.setStationOrder(stationOrder);
				oBaseVo.setVehicleId1(vehicleId);
				oBaseVo.setVehicleNumber1(vehicleNumber);
				oBaseVo.setRouteCategory1(routeCategory);
				oBaseVo.setIsLast1("");
				oBaseVo.setStopFlag1("");
				oBaseVo.setCurrentArrivalTime1("");
				oBaseVo.setRemainSeatCnt1("");
				pArrayList.add(oBaseVo);
			}
		} catch (Exception e) {
			// Any failure, including both attempts failing, is only printed; the caller gets the
			// entries parsed so far, possibly none.
			e.printStackTrace();
		}
		return pArrayList;
	}

	// 정류소
	public static ArrayList<BaseVo> jecheonbusStationRealCommon(Context oContext, String sStationId, String sStationName, String sStationName2) throws Exception {
		// The table page parser is tried first; any exception there, including an unexpected page
		// layout, is printed and the list page parser is run with the same arguments. Only when
		// both fail does the caller get ErrorException("2004").
		ArrayList<BaseVo> pArrayList = null;
		
		try {
			pArrayList = jecheonbusStationRealHomepage(oContext, 5, sStationId, sStationName, sStationName2);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				pArrayList = jecheonbusStationRealMobile(oContext, 5, sStationId, sStationName, sStationName2);
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new ErrorException("2004");
			}
			
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusStationRealHomepage(Context oContext, int iTimeout, String sStationId, String sStationName, String sStationName2) throws Exception {
		String sURL = "http://its.okjc.net/m01/AjaxBusArriveTime";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		// Only the stop id is sent; the station name arguments do not enter the request.
		String sParameter = "stop_id=" + sStationId;
		try {
			Elements oElements = null;
			int iCnt = 1;
			boolean fRetry = true;
			do {
				try {
					// Each tbody row is treated as one route serving the stop. Jsoup parses
					// leniently, so retries are driven mainly by request failures, and a page
					// without rows yields an empty list rather than an error.
					oElements = Jsoup.parse(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null)).select("tbody tr");
					fRetry = false;
				} catch (Exception e) {
					if (iCnt < 2) {
						++iCnt;
						try {
							SystemClock.sleep(500);
						} catch (Exception e2) {
						}
					} else
						throw e;
				}
				JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
			} while (fRetry);
			for (int i = 0; i < oElements.size(); i++) {
				Element oElement = oElements.get(i);
				// Route id is the row id before the first underscore, e.g. "1234_5" gives "1234";
				// a row without an id attribute gives "".
				String routeId = oElement.attr("id").split("_")[0].trim();
				String routeNumber = oElement.select("span").eq(0).text();

				// Status text is the first bold element of the first cell with spaces removed, so
				// labels match regardless of spacing. The checks below run in order and the first
				// label found decides the status.
				String currentPosition1 = oElement.select("td").eq(0).select("b").eq(0).text().replace(" ", "");
				String currentArrivalTime1 = "";
				String currentPosition = "";
				String currentStatus1 = "";
				String sScheduleTime1 = "";
				// The 도착예정 label gives EMPTY with no time or position.
				if (currentPosition1.contains("도착예정")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "EMPTY";
				} else if (currentPosition1.contains("출발예정")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "START";
					// For these rows the second cell holds a departure time: spaces and colons are
					// stripped, so "9:05" becomes "905", StationUtils.getPad makes it four
					// characters with "0", and dateTypeConverter rewrites HHmm as HH:mm.
					sScheduleTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "").replace(":", "");
					sScheduleTime1 = StationUtils.getPad(sScheduleTime1, "0", 4, -1);
					sScheduleTime1 = StationUtils.dateTypeConverter(sScheduleTime1, "HHmm", "HH:mm");
				} else if (currentPosition1.contains("회차지대기")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "TURN";
					sScheduleTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "").replace(":", "");
					sScheduleTime1 = StationUtils.getPad(sScheduleTime1, "0", 4, -1);
					sScheduleTime1 = StationUtils.dateTypeConverter(sScheduleTime1, "HHmm", "HH:mm");
				} else if (currentPosition1.contains("차고지대기")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					// 차고지대기 shares the START status with 출발예정, and both carry a schedule time.
					currentStatus1 = "START";
					sScheduleTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "").replace(":", "");
					sScheduleTime1 = StationUtils.getPad(sScheduleTime1, "0", 4, -1);
					sScheduleTime1 = StationUtils.dateTypeConverter(sScheduleTime1, "HHmm", "HH:mm");
				} else {
					// Any other label means a running bus and the second cell is its arrival time.
					// A lone "-" gives EMPTY; otherwise the row is OK, the first-cell text becomes
					// the position, and a 잠시후 label is turned into "1".
					currentArrivalTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "");
					if ("-".equals(currentArrivalTime1)) {
						currentArrivalTime1 = "";
						currentPosition = "";
						currentStatus1 = "EMPTY";
					} else {
						currentStatus1 = "OK";
						currentPosition = currentPosition1;
						if (currentArrivalTime1.contains("잠시후"))
							currentArrivalTime1 = "1";
					}
				}
				// Every other field gets an explicit empty string, so none of them is left unset;
				// scheduleTime1 is filled only for START and TURN rows.
				BaseVo oBaseVo = new BaseVo();
				oBaseVo.setRegion("043");
				oBaseVo.setRouteId(routeId);
				oBaseVo.setRouteIdSub("");
				oBaseVo.setRouteNumber(routeNumber);
				oBaseVo.setRouteNumberSub("");
				oBaseVo.setRouteClass("");
				oBaseVo.setRouteDirection("");
				oBaseVo.setRouteType("");
				oBaseVo.setRouteCategory1("");
				oBaseVo.setRouteCategory2("");
				oBaseVo.setIsLast1("");
				oBaseVo.setIsLast2("");
				oBaseVo.setStopFlag1("");
				oBaseVo.setStopFlag2("");
				oBaseVo.setCurrentStatus1(currentStatus1);
				oBaseVo.setCurrentStatus2("");
				oBaseVo.setScheduleTime1(sScheduleTime1);
				oBaseVo.setScheduleTime2("");
				oBaseVo.setCurrentStationName1("");
				oBaseVo.setCurrentStationName2("");
				oBaseVo.setCurrentArrivalTime1(currentArrivalTime1);
				oBaseVo.setCurrentArrivalTime2("");
				oBaseVo.setCurrentPosition1(currentPosition);
				oBaseVo.setCurrentPosition2("");
				oBaseVo.setRemainSeatCnt1("");
				oBaseVo.setRemainSeatCnt2("");
				oBaseVo.setRouteTemp("");
				oBaseVo.setRouteDestName("");
				oBaseVo.setStationOrder("");
				oBaseVo.setVehicleId1("");
				oBaseVo.setVehicleId2("");
				oBaseVo.setVehicleNumber1("");
				oBaseVo.setVehicleNumber2("");
				oBaseVo.setRouteInfo("");

				pArrayList.add(oBaseVo);
			}

			// Route details come from the local route table keyed by region, route id and the
			// empty routeIdSub set above. Empty results fall back to routeType "99", routeIdSub
			// "0" and weekInterval "0", and to "" for the rest.
			for (BaseVo oBaseVo : pArrayList) {
				String routeId = oBaseVo.getRouteId();
				String routeIdSub = oBaseVo.getRouteIdSub();
				BaseVo oBaseVoRoute = BusDatabase.getInstance(oContext).getRouteIdPk("043", routeId, routeIdSub);
				oBaseVo.setRegion("043");
				oBaseVo.setRouteType(TextUtils.isEmpty(oBaseVoRoute.getRouteType()) ? "99" : oBaseVoRoute.getRouteType());
				String sRouteIdSub = oBaseVoRoute.getRouteIdSub();
				oBaseVo.setRouteIdSub(TextUtils.isEmpty(sRouteIdSub) ? "0" : sRouteIdSub);
				oBaseVo.setRouteDirection(TextUtils.isEmpty(oBaseVoRoute.getRouteDirection()) ? "" : oBaseVoRoute.getRouteDirection());
				oBaseVo.setRouteArea(TextUtils.isEmpty(oBaseVoRoute.getRouteArea()) ? "" : oBaseVoRoute.getRouteArea());
				oBaseVo.setWeekInterval(TextUtils.isEmpty(oBaseVoRoute.getWeekInterval()) ? "0" : oBaseVoRoute.getWeekInterval());
				oBaseVo.setStartStation(TextUtils.isEmpty(oBaseVoRoute.getStartStation()) ? "" : oBaseVoRoute.getStartStation());
				oBaseVo.setLastStation(TextUtils.isEmpty(oBaseVoRoute.getLastStation()) ? "" : oBaseVoRoute.getLastStation());
			}
			// Collections.sort is stable, so sorting by arrival time first and by route number
			// second leaves rows ordered by route number, with arrival time breaking ties.
			Collections.sort(pArrayList, new StationUtils.ArrivalTimeComparator());
			Collections.sort(pArrayList, new StationUtils.RouteNumberComparator());
		} catch (Exception e) {
			throw e;
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusStationRealMobile(Context oContext, int iTimeout, String sStationId, String sStationName, String sStationName2) throws Exception {
		// List page fallback; it has no outer try, so any parse exception propagates straight to
		// the Common wrapper.
		String sURL = "http://its.jecheon.go.kr/AjaxArriveTime";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		String sParameter = "stop_id=" + sStationId;
		Elements oElements = null;
		
		int iCnt = 1;
		boolean fRetry = true;
		do {
			try {
				// Each element with class route_list is read as one route entry.
				oElements = Jsoup.parse(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null)).getElementsByClass("route_list");
				fRetry = false;
			} catch (Exception e) {
				if (iCnt < 2) {
					++iCnt;
					try {
						// Same two-attempt retry; the second failure leaves this method at once.
						SystemClock.sleep(500);
					} catch (Exception e2) {
					}
				} else
					throw e;
			}
			JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
		} while (fRetry);
		
		for (int i = 0; i < oElements.size(); i++) {
			Element oElement = oElements.get(i);
			// The id needs at least three underscore-separated parts: part 0 is the route id and
			// part 2 the route number, e.g. "1234_x_52" gives "1234" and "52". Fewer parts throw
			// ArrayIndexOutOfBoundsException and abort the whole list.
			String sRouteId = oElement.attr("id");
			String sArr[] = sRouteId.split("_");
			String routeId = sArr[0].trim();
			String routeNumber = sArr[2].trim();

			Elements routeInfo02 = oElement.getElementsByClass("route_info02");
			// get(0) throws if an entry has no route_info02 block, which also aborts the whole
			// list.
			String currentPosition1 = routeInfo02.get(0).getElementsByClass("route_info_row02").eq(0).text().replace(" ", "");
			String currentArrivalTime1 = "";
			String currentPosition = "";
			String currentStatus1 = "";
			// Labels are checked in order: 버스없음 gives EMPTY, 회차지대기 gives TURN and 차고지대기 gives
			// START; this page never supplies a schedule time.
			if (currentPosition1.contains("버스없음")) {
				currentArrivalTime1 = "";
				currentPosition = "";
				currentStatus1 = "EMPTY";
			} else if (currentPosition1.contains("회차지대기")) {
				currentArrivalTime1 = "";
				currentPosition = "";
				currentStatus1 = "TURN";
			} else if (currentPosition1.contains("차고지대기")) {
				currentArrivalTime1 = "";
				currentPosition = "";
				currentStatus1 = "START";
			} else {
				// Otherwise the first route_info_row01 text is the position, and an empty one
				// gives EMPTY.
				currentPosition = oElement.getElementsByClass("route_info02").get(0).getElementsByClass("route_info_row01").eq(0).text();
				if (!TextUtils.isEmpty(currentPosition)) {
					currentStatus1 = "OK";
					// The route_info_row03 text decides the time: 잠시후 becomes "1", and anything
					// else is replaced by the first span inside route_info_row01 of the
					// route_info03 block.
					currentArrivalTime1 = oElement.getElementsByClass("route_info03").get(0).getElementsByClass("route_info_row03").eq(0).text().replace(" ", "");
					if (currentArrivalTime1.contains("잠시후"))
						currentArrivalTime1 = "1";
					else
						currentArrivalTime1 = oElement.getElementsByClass("route_info03").get(0).getElementsByClass("route_info_row01").eq(0).select("span").eq(0).text();
				} else {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "EMPTY";
				}
			}
			// Same empty-string defaults as the table parser, except that scheduleTime1 always
			// stays empty.
			BaseVo oBaseVo = new BaseVo();

			oBaseVo.setRegion("043");
			oBaseVo.setRouteId(routeId);
			oBaseVo.setRouteIdSub("");
			oBaseVo.setRouteNumber(routeNumber);
			oBaseVo.setRouteNumberSub("");
			oBaseVo.setRouteClass("");
			oBaseVo.setRouteDirection("");
			oBaseVo.setRouteType("");
			oBaseVo.setRouteCategory1("");
			oBaseVo.setRouteCategory2("");
			oBaseVo.setIsLast1("");
			oBaseVo.setIsLast2("");
			oBaseVo.setStopFlag1("");
			oBaseVo.setStopFlag2("");
			oBaseVo.setCurrentStatus1(currentStatus1);
			oBaseVo.setCurrentStatus2("");
			oBaseVo.setScheduleTime1("");
			oBaseVo.setScheduleTime2("");
			oBaseVo.setCurrentStationName1("");
			oBaseVo.setCurrentStationName2("");
			oBaseVo.setCurrentArrivalTime1(currentArrivalTime1);
			oBaseVo.setCurrentArrivalTime2("");
			oBaseVo.setCurrentPosition1(currentPosition);
			oBaseVo.setCurrentPosition2("");
			oBaseVo.setRemainSeatCnt1("");
			oBaseVo.setRemainSeatCnt2("");
			oBaseVo.setRouteTemp("");
			oBaseVo.setRouteDestName("");
			oBaseVo.setStationOrder("");
			oBaseVo.setVehicleId1("");
			oBaseVo.setVehicleId2("");
			oBaseVo.setVehicleNumber1("");
			oBaseVo.setVehicleNumber2("");
			oBaseVo.setRouteInfo("");

			pArrayList.add(oBaseVo);
		}

		// Same route table enrichment and fallbacks as the table parser.
		for (BaseVo oBaseVo : pArrayList) {
			String routeId = oBaseVo.getRouteId();
			String routeIdSub = oBaseVo.getRouteIdSub();
			BaseVo oBaseVoRoute = BusDatabase.getInstance(oContext).getRouteIdPk("043", routeId, routeIdSub);
			oBaseVo.setRegion("043");
			oBaseVo.setRouteType(TextUtils.isEmpty(oBaseVoRoute.getRouteType()) ? "99" : oBaseVoRoute.getRouteType());
			String sRouteIdSub = oBaseVoRoute.getRouteIdSub();
			oBaseVo.setRouteIdSub(TextUtils.isEmpty(sRouteIdSub) ? "0" : sRouteIdSub);
			oBaseVo.setRouteDirection(TextUtils.isEmpty(oBaseVoRoute.getRouteDirection()) ? "" : oBaseVoRoute.getRouteDirection());
			oBaseVo.setRouteArea(TextUtils.isEmpty(oBaseVoRoute.getRouteArea()) ? "" : oBaseVoRoute.getRouteArea());
			oBaseVo.setWeekInterval(TextUtils.isEmpty(oBaseVoRoute.getWeekInterval()) ? "0" : oBaseVoRoute.getWeekInterval());
			oBaseVo.setStartStation(TextUtils.isEmpty(oBaseVoRoute.getStartStation()) ? "" : oBaseVoRoute.getStartStation());
			oBaseVo.setLastStation(TextUtils.isEmpty(oBaseVoRoute.getLastStation()) ? "" : oBaseVoRoute.getLastStation());
		}
		// Same stable two-step sort: route number order, ties broken by arrival time.
		Collections.sort(pArrayList, new StationUtils.ArrivalTimeComparator());
		Collections.sort(pArrayList, new StationUtils.RouteNumberComparator());
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusStationRealOnlyCommon(Context oContext, String sStationId, String sRouteId, String sStationName, String sStationName2) throws Exception {
		ArrayList<BaseVo> pArrayList = null;
		try {
			// Single-route variant with the same table-then-list fallback and error mapping; the
			// result holds at most one entry.
			pArrayList = jecheonbusStationRealOnlyHomepage(oContext, 5, sStationId, sRouteId, sStationName, sStationName2);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				pArrayList = jecheonbusStationRealOnlyMobile(oContext, 5, sStationId, sRouteId, sStationName, sStationName2);
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new ErrorException("2004");
			}
		}
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusStationRealOnlyHomepage(Context oContext, int iTimeout, String sStation_Id, String sRoute_Id, String sStationName, String sStationName2) throws Exception {
		String sURL = "http://its.okjc.net/m01/AjaxBusArriveTime";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		// Same request as the full arrival parser; narrowing to one route happens after each row
		// is parsed.
		String sParameter = "stop_id=" + sStation_Id;
		try {
			Elements oElements = null;
			int iCnt = 1;
			boolean fRetry = true;
			do {
				try {
					oElements = Jsoup.parse(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null)).select("tbody tr");
					fRetry = false;
				} catch (Exception e) {
					if (iCnt < 2) {
						++iCnt;
						try {
							SystemClock.sleep(500);
						} catch (Exception e2) {
						}
					} else
						throw e;
				}
				JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
			} while (fRetry);
			for (int i = 0; i < oElements.size(); i++) {
				Element oElement = oElements.get(i);
				String routeId = oElement.attr("id").split("_")[0].trim();

				String routeNumber = oElement.select("span").eq(0).text();

				String currentPosition1 = oElement.select("td").eq(0).select("b").eq(0).text().replace(" ", "");
				String currentArrivalTime1 = "";
				String currentPosition = "";
				String currentStatus1 = "";
				String sScheduleTime1 = "";
				// Same label and time mapping as the full table parser.
				if (currentPosition1.contains("도착예정")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "EMPTY";
				} else if (currentPosition1.contains("출발예정")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "START";
					sScheduleTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "").replace(":", "");
					sScheduleTime1 = StationUtils.getPad(sScheduleTime1, "0", 4, -1);
					sScheduleTime1 = StationUtils.dateTypeConverter(sScheduleTime1, "HHmm", "HH:mm");
				} else if (currentPosition1.contains("회차지대기")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "TURN";
					sScheduleTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "").replace(":", "");
					sScheduleTime1 = StationUtils.getPad(sScheduleTime1, "0", 4, -1);
					sScheduleTime1 = StationUtils.dateTypeConverter(sScheduleTime1, "HHmm", "HH:mm");
				} else if (currentPosition1.contains("차고지대기")) {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "START";
					sScheduleTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "").replace(":", "");
					sScheduleTime1 = StationUtils.getPad(sScheduleTime1, "0", 4, -1);
					sScheduleTime1 = StationUtils.dateTypeConverter(sScheduleTime1, "HHmm", "HH:mm");
				} else {
					currentArrivalTime1 = oElement.select("td").eq(1).select("b").eq(0).text().replace(" ", "");
					if ("-".equals(currentArrivalTime1)) {
						currentArrivalTime1 = "";
						currentPosition = "";
						currentStatus1 = "EMPTY";
					} else {
						currentStatus1 = "OK";
						currentPosition = currentPosition1;
						if (currentArrivalTime1.contains("잠시후"))
							currentArrivalTime1 = "1";
					}
				}
				BaseVo oBaseVo = new BaseVo();

				oBaseVo.setRegion("043");
				oBaseVo.setRouteId(routeId);
				oBaseVo.setRouteIdSub("");
				oBaseVo.setRouteNumber(routeNumber);
				oBaseVo.setRouteNumberSub("");
				oBaseVo.setRouteClass("");
				oBaseVo.setRouteDirection("");
				oBaseVo.setRouteType("");
				oBaseVo.setRouteCategory1("");
				oBaseVo.setRouteCategory2("");
				oBaseVo.setIsLast1("");
				oBaseVo.setIsLast2("");
				oBaseVo.setStopFlag1("");
				oBaseVo.setStopFlag2("");
				oBaseVo.setCurrentStatus1(currentStatus1);
				oBaseVo.setCurrentStatus2("");
				oBaseVo.setScheduleTime1(sScheduleTime1);
				oBaseVo.setScheduleTime2("");
				oBaseVo.setCurrentStationName1("");
				oBaseVo.setCurrentStationName2("");
				oBaseVo.setCurrentArrivalTime1(currentArrivalTime1);
				oBaseVo.setCurrentArrivalTime2("");
				oBaseVo.setCurrentPosition1(currentPosition);
				oBaseVo.setCurrentPosition2("");
				oBaseVo.setRemainSeatCnt1("");
				oBaseVo.setRemainSeatCnt2("");
				oBaseVo.setRouteTemp("");
				oBaseVo.setRouteDestName("");
				oBaseVo.setStationOrder("");
				oBaseVo.setVehicleId1("");
				oBaseVo.setVehicleId2("");
				oBaseVo.setVehicleNumber1("");
				oBaseVo.setVehicleNumber2("");
				oBaseVo.setRouteInfo("");

				// Only the first row for sRoute_Id with a non-empty arrival time is kept, and the
				// scan stops there. Only the OK branch can set an arrival time, so EMPTY, START
				// and TURN rows of the route are passed over, as are rows of other routes. A null
				// sRoute_Id throws NullPointerException.
				if (sRoute_Id.equals(routeId)) {
					if (!TextUtils.isEmpty(currentArrivalTime1)) {
						pArrayList.add(oBaseVo);
						break;
					}
					continue;
				}
			}

			// With at most one entry, enrichment runs at most once and the two sorts have nothing
			// to reorder.
			for (BaseVo oBaseVo : pArrayList) {
				String routeId = oBaseVo.getRouteId();
				String routeIdSub = oBaseVo.getRouteIdSub();
				BaseVo oBaseVoRoute = BusDatabase.getInstance(oContext).getRouteIdPk("043", routeId, routeIdSub);
				oBaseVo.setRegion("043");
				oBaseVo.setRouteType(TextUtils.isEmpty(oBaseVoRoute.getRouteType()) ? "99" : oBaseVoRoute.getRouteType());
				String sRouteIdSub = oBaseVoRoute.getRouteIdSub();
				oBaseVo.setRouteIdSub(TextUtils.isEmpty(sRouteIdSub) ? "0" : sRouteIdSub);
				oBaseVo.setRouteDirection(TextUtils.isEmpty(oBaseVoRoute.getRouteDirection()) ? "" : oBaseVoRoute.getRouteDirection());
				oBaseVo.setRouteArea(TextUtils.isEmpty(oBaseVoRoute.getRouteArea()) ? "" : oBaseVoRoute.getRouteArea());
				oBaseVo.setWeekInterval(TextUtils.isEmpty(oBaseVoRoute.getWeekInterval()) ? "0" : oBaseVoRoute.getWeekInterval());
				oBaseVo.setStartStation(TextUtils.isEmpty(oBaseVoRoute.getStartStation()) ? "" : oBaseVoRoute.getStartStation());
				oBaseVo.setLastStation(TextUtils.isEmpty(oBaseVoRoute.getLastStation()) ? "" : oBaseVoRoute.getLastStation());
			}
			Collections.sort(pArrayList, new StationUtils.ArrivalTimeComparator());
			Collections.sort(pArrayList, new StationUtils.RouteNumberComparator());
		} catch (Exception e) {
			throw e;
		}
		// An empty list means the route has no row with a usable arrival time at this stop.
		return pArrayList;
	}

	public static ArrayList<BaseVo> jecheonbusStationRealOnlyMobile(Context oContext, int iTimeout, String sStation_Id, String sRoute_Id, String sStationName, String sStationName2) throws Exception {
		// List page version of the single-route lookup; like the full list parser it has no outer
		// try, so errors go straight to the Common wrapper.
		String sURL = "http://its.jecheon.go.kr/AjaxArriveTime";
		ArrayList<BaseVo> pArrayList = new ArrayList<BaseVo>();
		String sParameter = "stop_id=" + sStation_Id;
		Elements oElements = null;
		
		int iCnt = 1;
		boolean fRetry = true;
		do {
			try {
				oElements = Jsoup.parse(getOkHttpClient(iTimeout, sURL, sParameter, null, null, null)).getElementsByClass("route_list");
				fRetry = false;
			} catch (Exception e) {
				if (iCnt < 2) {
					++iCnt;
					try {
						SystemClock.sleep(500);
					} catch (Exception e2) {
					}
				} else
					throw e;
			}
			JecheonLog.i(TAG, fRetry + "  iCnt   " + iCnt);
		} while (fRetry);
		for (int i = 0; i < oElements.size(); i++) {
			Element oElement = oElements.get(i);
			String sRouteId = oElement.attr("id");
			String sArr[] = sRouteId.split("_");
			String routeId = sArr[0].trim();
			String routeNumber = sArr[2].trim();

			Elements routeInfo02 = oElement.getElementsByClass("route_info02");
			String currentPosition1 = routeInfo02.get(0).getElementsByClass("route_info_row02").eq(0).text().replace(" ", "");
			String currentArrivalTime1 = "";
			String currentPosition = "";
			String currentStatus1 = "";
			// Same label mapping as the full list parser.
			if (currentPosition1.contains("버스없음")) {
				currentArrivalTime1 = "";
				currentPosition = "";
				currentStatus1 = "EMPTY";
			} else if (currentPosition1.contains("회차지대기")) {
				currentArrivalTime1 = "";
				currentPosition = "";
				currentStatus1 = "TURN";
			} else if (currentPosition1.contains("차고지대기")) {
				currentArrivalTime1 = "";
				currentPosition = "";
				currentStatus1 = "START";
			} else {
				currentPosition = oElement.getElementsByClass("route_info02").get(0).getElementsByClass("route_info_row01").eq(0).text();
				if (!TextUtils.isEmpty(currentPosition)) {
					currentStatus1 = "OK";
					// currentPosition1 is reused to hold the route_info_row03 text; the time is
					// derived as in the full list parser.
					currentPosition1 = oElement.getElementsByClass("route_info03").get(0).getElementsByClass("route_info_row03").eq(0).text().replace(" ", "");
					if (currentPosition1.contains("잠시후"))
						currentArrivalTime1 = "1";
					else
						currentArrivalTime1 = oElement.getElementsByClass("route_info03").get(0).getElementsByClass("route_info_row01").eq(0).select("span").eq(0).text();
				} else {
					currentArrivalTime1 = "";
					currentPosition = "";
					currentStatus1 = "EMPTY";
				}
			}
			BaseVo oBaseVo = new BaseVo();

			oBaseVo.setRegion("043");
			oBaseVo.setRouteId(routeId);
			oBaseVo.setRouteIdSub("");
			oBaseVo.setRouteNumber(routeNumber);
			oBaseVo.setRouteNumberSub("");
			oBaseVo.setRouteClass("");
			oBaseVo.setRouteDirection("");
			oBaseVo.setRouteType("");
			oBaseVo.setRouteCategory1("");
			oBaseVo.setRouteCategory2("");
			oBaseVo.setIsLast1("");
			oBaseVo.setIsLast2("");
			oBaseVo.setStopFlag1("");
			oBaseVo.setStopFlag2("");
			oBaseVo.setCurrentStatus1(currentStatus1);
			oBaseVo.setCurrentStatus2("");
			oBaseVo.setScheduleTime1("");
			oBaseVo.setScheduleTime2("");
			oBaseVo.setCurrentStationName1("");
			oBaseVo.setCurrentStationName2("");
			oBaseVo.setCurrentArrivalTime1(currentArrivalTime1);
			oBaseVo.setCurrentArrivalTime2("");
			oBaseVo.setCurrentPosition1(currentPosition);
			oBaseVo.setCurrentPosition2("");
			oBaseVo.setRemainSeatCnt1("");
			oBaseVo.setRemainSeatCnt2("");
			oBaseVo.setRouteTemp("");
			oBaseVo.setRouteDestName("");
			oBaseVo.setStationOrder("");
			oBaseVo.setVehicleId1("");
			oBaseVo.setVehicleId2("");
			oBaseVo.setVehicleNumber1("");
			oBaseVo.setVehicleNumber2("");
			oBaseVo.setRouteInfo("");

			// Same single-entry filter as the table version: first row of the route with a
			// non-empty arrival time, then stop.
			if (sRoute_Id.equals(routeId)) {
				if (!TextUtils.isEmpty(currentArrivalTime1)) {
					pArrayList.add(oBaseVo);
					break;
				}
				continue;
			}
		}

		for (BaseVo oBaseVo : pArrayList) {
			String routeId = oBaseVo.getRouteId();
			String routeIdSub = oBaseVo.getRouteIdSub();
			BaseVo oBaseVoRoute = BusDatabase.getInstance(oContext).getRouteIdPk("043", routeId, routeIdSub);
			oBaseVo.setRegion("043");
			oBaseVo.setRouteType(TextUtils.isEmpty(oBaseVoRoute.getRouteType()) ? "99" : oBaseVoRoute.getRouteType());
			String sRouteIdSub = oBaseVoRoute.getRouteIdSub();
			oBaseVo.setRouteIdSub(TextUtils.isEmpty(sRouteIdSub) ? "0" : sRouteIdSub);
			oBaseVo.setRouteDirection(TextUtils.isEmpty(oBaseVoRoute.getRouteDirection()) ? "" : oBaseVoRoute.getRouteDirection());
			oBaseVo.setRouteArea(TextUtils.isEmpty(oBaseVoRoute.getRouteArea()) ? "" : oBaseVoRoute.getRouteArea());
			oBaseVo.setWeekInterval(TextUtils.isEmpty(oBaseVoRoute.getWeekInterval()) ? "0" : oBaseVoRoute.getWeekInterval());
			oBaseVo.setStartStation(TextUtils.isEmpty(oBaseVoRoute.getStartStation()) ? "" : oBaseVoRoute.getStartStation());
			oBaseVo.setLastStation(TextUtils.isEmpty(oBaseVoRoute.getLastStation()) ? "" : oBaseVoRoute.getLastStation());
		}
		Collections.sort(pArrayList, new StationUtils.ArrivalTimeComparator());
		Collections.sort(pArrayList, new StationUtils.RouteNumberComparator());

		// Holds the enriched entry, or nothing when the route is absent or has no arrival time.
		return pArrayList;
	}
}

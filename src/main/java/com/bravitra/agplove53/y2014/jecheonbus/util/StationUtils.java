package com.bravitra.agplove53.y2014.jecheonbus.util;

import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StationUtils {
    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public static boolean objectisEmpty(Object o) {
        return o == null;
    }

    /**
     * @return true for "#RRGGBB" or "#AARRGGBB", the forms Color.parseColor accepts
     */
    public static boolean HexColorValidator(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }

    public static String getRegionName(String region) {
        return "043".equals(region) ? "제천" : "";
    }

    /**
     * Pads s with pad up to length; a negative direction pads on the left, any other on the right.
     */
    public static String getPad(String s, String pad, int length, int direction) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < length) {
            if (direction < 0)
                sb.insert(0, pad);
            else
                sb.append(pad);
        }
        return sb.toString();
    }

    public static String dateTypeConverter(String date, String fromFormat, String toFormat) throws ParseException {
        return new SimpleDateFormat(toFormat, Locale.KOREA).format(new SimpleDateFormat(fromFormat, Locale.KOREA).parse(date));
    }

    /** The first number in s, or Integer.MAX_VALUE when it has none, so such rows sort last. */
    private static int firstNumber(String s) {
        Matcher m = NUMBER.matcher(s == null ? "" : s);
        return m.find() ? Integer.parseInt(m.group()) : Integer.MAX_VALUE;
    }

    /** By minutes to arrival; "1" (잠시후) comes first and rows without a time last. */
    public static class ArrivalTimeComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo a, BaseVo b) {
            return Integer.compare(firstNumber(a.getCurrentArrivalTime1()), firstNumber(b.getCurrentArrivalTime1()));
        }
    }

    /** By the number in the route number ("2" before "10"), then by the whole text. */
    public static class RouteNumberComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo a, BaseVo b) {
            int ret = Integer.compare(firstNumber(a.getRouteNumber()), firstNumber(b.getRouteNumber()));
            return ret != 0 ? ret : String.valueOf(a.getRouteNumber()).compareTo(String.valueOf(b.getRouteNumber()));
        }
    }
}

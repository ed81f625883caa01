/*
 * Turns a service result code, passed as a string, into a fixed Korean message for the user. Codes
 * match one switch case each, and any code not listed gets one generic "could not fetch the
 * requested information" message.
 */
package com.bravitra.agplove53.y2014.jecheonbus.error;

public class ErrorCodeMessages {
    /**
     * The code is compared as an exact, case-sensitive string, so "08" or " 8" does not match case
     * "8" and falls to the default message. A null code makes the string switch throw
     * NullPointerException before any case is tried.
     */
    public static String getErrorMessage(String errorCode) {
        String message;
        switch (errorCode) {
            case "0" :
                message = "정상적으로 처리되었습니다.";
                break;
            case "1" :
                message = "시스템 에러가 발생하였습니다.";
                break;
            case "2" :
                message = "필수 요청 Parameter가 존재하지 않습니다.";
                break;
            case "3" :
                message = "필수 요청 Parameter가 잘못되었습니다.";
                break;
            case "4" :
                message = "결과가 존재하지 않습니다.";
                break;
            case "5" :
                message = "필수 요청 Parameter(인증키)가 존재하지 않습니다.";
                break;
            case "6" :
                message = "등록되지 않은 키 입니다.";
                break;
            case "7" :
                message = "사용할 수 없는(등록은 되었으나, 일시적으로 사용중지된) 키입니다.";
                break;
            case "8" :
                message = "요청 제한을 초과하였습니다.";
                break;
            case "20" :
                message = "잘못된 위치로 요청하였습니다. 위경도 좌표값이 정확한지 확인하십시오.";
                break;
            case "21" :
                message = "노선번호는 1자리 이상 입력하세요.";
                break;
            case "22" :
                message = "정류소 명/번호는 1자리 이상 입력하세요.";
                break;
            case "23" :
                message = "버스 도착 정보가 존재하지 않습니다.";
                break;
            case "31" :
                message = "존재하지 않는 출발 정류소 아이디(ID)/번호 입니다.";
                break;
            case "32" :
                message = "존재하지 않는 도착 정류소 아이디(ID)/번호 입니다.";
                break;
            case "99" :
                message = "API서비스 준비중입니다.";
                break;
            case "500" :
                // The 500 and 503 messages hold "\n" line breaks and end with the HTTP status in
                // brackets, so the place that shows them must render multi-line text.
                message = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 500, Internal Server Error ]";
                break;
            case "503" :
                message = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 503, Service Unavailable ]";
                break;
            case "1100" :
                message = "위젯 정보가 존재하지 않습니다. 위젯을 재생성 해보세요.";
                break;
            case "2001" :
                // Codes 2001 to 2004 each name one regional bus information system as the delayed
                // source. Code 2005 gives the same delay text with no source named.
                message = "서울시 대중교통정보시스템(m.bus.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
                break;
            case "2002" :
                message = "경기도 버스정보시스템(www.gbis.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
                break;
            case "2003" :
                message = "인천버스정보관리시스템(bus.incheon.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
                break;
            case "2004" :
                message = "제천시 버스정보시스템(its.jecheon.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
                break;
            case "2005" :
                message = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
                break;
            // Any unlisted code, for example "9" or "100", lands here instead of raising an error.
            default :
                message = "요청한 정보를 가져오지 못했습니다.";
        }

        // Every branch assigns message, so the returned value is never null.
        return message;
    }
}

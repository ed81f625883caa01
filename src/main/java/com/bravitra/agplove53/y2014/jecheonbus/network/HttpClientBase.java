package com.bravitra.agplove53.y2014.jecheonbus.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientBase {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    // One client, so that all calls share its connection pool and threads.
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts sParameter (an encoded form string) to sURL and returns the response body. Each header
     * that is not null is sent. A failed connection or a non-2xx answer throws IOException.
     *
     * @param iTimeout connect and read timeout in seconds
     */
    public static String getOkHttpClient(int iTimeout, String sURL, String sParameter, String sReferer, String sCookie, String sUserAgent) throws IOException {
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(iTimeout, TimeUnit.SECONDS)
                .readTimeout(iTimeout, TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(sURL).post(RequestBody.create(FORM, sParameter));
        if (sReferer != null)
            builder.header("Referer", sReferer);
        if (sCookie != null)
            builder.header("Cookie", sCookie);
        if (sUserAgent != null)
            builder.header("User-Agent", sUserAgent);
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + sURL);
            return response.body().string();
        }
    }
}

/*
 * Stores server data from JSON API replies through a ContentResolver, replacing what was stored
 * before. The list handler parses every server object into a row, removes stored servers whose id
 * is not in the reply, then bulk-inserts the parsed rows. The details handler clears the details
 * row and the disk and address rows tied to one server id, then inserts fresh rows parsed from the
 * same JSON object, so each call replaces one server's details as a set.
 */
package ru.renrevio.android.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.sqlite.scheme.VdsIp;

public final class ApiUtils {

    private ApiUtils() {
    }


    public static void handleVdsList(ContentResolver resolver,
                                     String ingoreMe, JSONArray data)
            throws JSONException {
        int N = data.length();
        List<String> idList = new ArrayList<String>(N);
        ContentValues[] values = new ContentValues[N];
        for (int i = 0; i < N; ++i) {
            values[i] = Vds.parseJson(data.getJSONObject(i));
            // Each parsed row's _id feeds the delete below, which keeps only the servers present
            // in this reply.
            idList.add(values[i].getAsString("_id"));
        }
        resolver.delete(Vds.URI,
                "_id NOT IN(" + TextUtils.join(", ", idList) + ")",
                null);
        resolver.bulkInsert(Vds.URI, values);
    }

    public static void handleVdsDetails(ContentResolver resolver,
                                        String ignoreMe, JSONObject data, long vdsId)
            throws JSONException {
        String vdsIdStr = String.valueOf(vdsId);
        // Existing rows for this server are removed first, so the inserts below replace them
        // rather than add to them.
        resolver.delete(VdsDetails.URI,
                "_id=?",
                new String[] {vdsIdStr});
        resolver.delete(VdsHdd.URI,
                "server_id=?",
                new String[] {vdsIdStr});
        resolver.delete(VdsIp.URI,
                "server_id=?",
                new String[] {vdsIdStr});

        resolver.insert(VdsDetails.URI, VdsDetails.parseJson(data));

        // The disk and address lists live under the nested configuration object, and a missing key
        // throws JSONException.
        JSONObject configJson = data.getJSONObject("configuration");
        resolver.bulkInsert(VdsHdd.URI,
                VdsHdd.parseJson(configJson.getJSONArray("hdd"), vdsId));

        ContentValues[] ipv4 =
                VdsIp.parseJson(configJson.getJSONArray("ipv4_list"), 0, vdsId);
        ContentValues[] ipv6 =
                VdsIp.parseJson(configJson.getJSONArray("ipv6_list"), 1, vdsId);
        // IPv4 rows come first, then IPv6: with 2 and 1 entries the combined array has length 3
        // and the IPv6 row sits at index 2, and all of them go in one bulkInsert.
        ContentValues[] ip = new ContentValues[ipv4.length + ipv6.length];
        System.arraycopy(ipv4, 0, ip, 0, ipv4.length);
        System.arraycopy(ipv6, 0, ip, ipv4.length, ipv6.length);
        resolver.bulkInsert(VdsIp.URI, ip);
    }
}

/*
 * Fetches the CPU and traffic statistics for one server and replaces that server's stored CpuLoad
 * and TrafficLoad rows. Only the CpuLoad rows for the server are watched.
 */
package ru.renrevio.android.loader;

import android.content.ContentResolver;
import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.CpuLoad;
import ru.renrevio.android.sqlite.scheme.TrafficLoad;

/**
 * Загрузчик статистики нагрузки сервера (процессор и трафик) сразу за все периоды графиков.
 */
public class VdsLoadLoader extends ApiLoader {

    private final long mVdsId;

    public VdsLoadLoader(Context context, long vdsId) {
        super(context, CpuLoad.URI, null, "server_id=?", new String[]{String.valueOf(vdsId)}, null);
        mVdsId = vdsId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_statistics_list)
                .setBody(newSignedBody().addEntry("server_id", String.valueOf(mVdsId)));
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        // All three arrays are read before anything is deleted, so a reply missing one of them
        // throws JSONException and the old rows stay.
        final JSONArray cpu = data.getJSONArray("cpu");
        final JSONArray in = data.getJSONArray("traffic_in");
        final JSONArray out = data.getJSONArray("traffic_out");
        final ContentResolver db = getContext().getContentResolver();
        final String[] args = {String.valueOf(mVdsId)};
        // Only this server's rows are removed; other servers' statistics stay.
        db.delete(CpuLoad.URI, "server_id=?", args);
        db.delete(TrafficLoad.URI, "server_id=?", args);
        // The array index is the chart period.
        for (int period = 0; period < cpu.length(); period++) {
            // Three cpu entries write periods 0, 1 and 2, each with one CpuLoad batch and two
            // TrafficLoad batches.
            db.bulkInsert(CpuLoad.URI, CpuLoad.parseJson(cpu.getJSONObject(period), mVdsId, period));
            // traffic_in rows are written with 0 and traffic_out rows with 1 as the last argument.
            // The traffic arrays must have at least as many entries as cpu, or getJSONObject
            // throws.
            db.bulkInsert(TrafficLoad.URI, TrafficLoad.parseJson(in.getJSONObject(period), mVdsId, period, 0));
            db.bulkInsert(TrafficLoad.URI, TrafficLoad.parseJson(out.getJSONObject(period), mVdsId, period, 1));
        }
    }
}

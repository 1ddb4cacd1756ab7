/*
 * Fetches the order options (cpu, disk, channel and OS choices, and discounts) and replaces each
 * of the five tables with the reply. With a server id above 0, the request names that server and
 * the parsed rows carry its id; with 0 they are the general options. Only the CpuOps table is
 * watched.
 */
package ru.renrevio.android.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.ChannelOps;
import ru.renrevio.android.sqlite.scheme.CpuOps;
import ru.renrevio.android.sqlite.scheme.Discounts;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.OsOps;

/**
 * Загрузчик доступных опций сервера: тарифы, диски, каналы, ОС и скидки.
 */
public class VdsOpsLoader extends ApiLoader {

    private final long mServerId;

    public VdsOpsLoader(Context context) {
        // 0 stands for no server, so makeRequest leaves server_id out.
        this(context, 0);
    }

    public VdsOpsLoader(Context context, long serverId) {
        super(context, CpuOps.URI, null, null, null, null);
        mServerId = serverId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        final UrlEncodedBody body = newSignedBody();
        // Both 0 and negative ids send the request without a server.
        if (mServerId > 0) {
            body.addEntry("server_id", String.valueOf(mServerId));
        }
        return newApiRequest(R.string.api_method_server_get_options).setBody(body);
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        // All five arrays are parsed before any table is touched, so a missing key throws
        // JSONException and leaves the stored options unchanged.
        final ContentValues[] cpu = CpuOps.parseJson(data.getJSONArray("vds_ops"), mServerId);
        final ContentValues[] hdd = HddOps.parseJson(data.getJSONArray("hdd_ops"), mServerId);
        final ContentValues[] channel = ChannelOps.parseJson(data.getJSONArray("channel_ops"), mServerId);
        final List<ContentValues> os = OsOps.parseJson(data.getJSONArray("os_ops"), mServerId);
        final ContentValues[] discounts = Discounts.parseJson(data.getJSONArray("discounts"), mServerId);
        replace(CpuOps.URI, cpu);
        replace(HddOps.URI, hdd);
        replace(ChannelOps.URI, channel);
        // OsOps gives a list; toArray turns it into the array that replace needs.
        replace(OsOps.URI, os.toArray(new ContentValues[os.size()]));
        replace(Discounts.URI, discounts);
    }

    private void replace(Uri uri, ContentValues[] values) {
        final ContentResolver db = getContext().getContentResolver();
        // The null selection deletes every row of the table, whatever server it belongs to, before
        // the new rows go in.
        db.delete(uri, null, null);
        db.bulkInsert(uri, values);
    }
}

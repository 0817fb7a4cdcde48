package share;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.core.AppHelper;
import app.core.PublishListener;
import app.core.ShareApi;

import com.kwai.auth.KwaiOpenApi;

import host.HostContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * Publishes a local video to Kuaishou through its open SDK, as share.douyin.DouYinShareSender does
 * for Douyin. The SDK's answer goes to every publish listener as operation 2.
 */
public final class KuaiShouShareSender implements ShareApi, KwaiOpenApi.Callback {
    /** The requests still waiting for an answer: transaction to state. */
    public HashMap pendingStates;

    @Override
    public final boolean shareVideo(HostContext context, String path, String state) {
        // The same provider as the Douyin share; the request's intent grants the read access.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
        String transaction = UUID.randomUUID().toString();
        pendingStates.put(transaction, state);
        return KwaiOpenApi.publish(context, transaction, uri);
    }

    @Override
    public final void init(Application application) {
        KwaiOpenApi.init(this);
    }

    @Override
    public final void onResp(String transaction, int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("video_id", (String) pendingStates.remove(transaction));
        for (Object listener : new ArrayList<>((Set) AppHelper.getInstance().listeners)) {
            ((PublishListener) listener).onPublishResponse(errorCode == 0 ? 0 : -1, 2, errorCode, errorMsg, bundle);
        }
    }
}

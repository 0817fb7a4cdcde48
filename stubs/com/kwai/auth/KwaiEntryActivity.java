// Stand-in for the Kuaishou open SDK (com.kwai.auth), which cannot be had here: the activity that the
// Kuaishou app starts with its answer (declared in the app's manifest, as the SDK's own would be).
package com.kwai.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KwaiEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String transaction = intent.getStringExtra(KwaiOpenApi.EXTRA_TRANSACTION);
        if (transaction != null && KwaiOpenApi.callback != null) {
            KwaiOpenApi.callback.onResp(transaction, intent.getIntExtra(KwaiOpenApi.EXTRA_ERROR_CODE, -1),
                    intent.getStringExtra(KwaiOpenApi.EXTRA_ERROR_MSG));
        }
        finish();
    }
}

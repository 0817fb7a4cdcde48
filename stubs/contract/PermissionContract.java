// Stand-in for androidx.activity's ActivityResultContracts.RequestPermission under the name the
// permission fragment calls it by (contract.PermissionContract, kind 0): asks for one permission and
// answers whether it is granted. It hands on to the real contract.
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public final class PermissionContract extends ActivityResultContract<String, Boolean> {

    public final int kind;
    private final ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();

    public PermissionContract(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, String permission) {
        return contract.createIntent(context, permission);
    }

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, String permission) {
        return contract.getSynchronousResult(context, permission);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }
}

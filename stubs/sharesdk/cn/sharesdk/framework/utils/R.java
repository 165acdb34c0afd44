// Stand-in for the share SDK's resource helper (cn.sharesdk.framework.utils.R); no registry serves
// that SDK. Only the lookup the app uses is provided.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

    /**
     * The id resource called name in the app's package, 0 if there is none.
     */
    public static int getIdRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}

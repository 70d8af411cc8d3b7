// Stand-in for the exocr card-recognition SDK: the dictionary set-up the app calls before recognising (nothing to load here).
package exocr.exocrengine;

import android.content.Context;
import android.util.Log;

public final class DictManager {

    private DictManager() {
    }

    public static void InitDict(Context context) {
        Log.i("exocr", "InitDict " + context.getClass().getSimpleName());
    }
}

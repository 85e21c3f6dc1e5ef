/* Stand-in for the Flutter engine: its error log, written to Android's log. */
package j0;

import android.util.Log;

public final class b_2 {

    public static void e(String message) {
        Log.e("Flutter", message);
    }
}

/*
 * Stand-in for adrt.ADRTLogCatReader, the log hook that a debugging IDE adds to the screens it
 * builds; outside that IDE it has nothing to do.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String ide) {
    }
}

/*
 * Stand-in for androidx.core's ActivityCompat (androidx.core is not served here as a jar): only
 * the callback type the activities implement.
 */
package androidx.core.app;

public class ActivityCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}

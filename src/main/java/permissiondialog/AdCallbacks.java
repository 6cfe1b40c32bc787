/*
 * Declares the four callbacks a listener receives about an ad being shown or played.
 */
package permissiondialog;

public class AdCallbacks {
    public interface Listener {
    	void onShowOk();
        void onPlayStart();
        void onPlayEnd();
        void onShowFail();
    }
}

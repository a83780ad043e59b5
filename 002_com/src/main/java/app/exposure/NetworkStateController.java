/*
 * A singleton KsCustomController that reports network state as unusable unless
 * setNetworkAllowed(true) was called, and otherwise defers to the superclass. The holder class
 * creates the instance on the first getInstance call, and the setter returns it so it can be
 * chained into the SDK config.
 */
package app.exposure;

import com.kwad.sdk.api.KsCustomController;

public class NetworkStateController extends KsCustomController {

    private boolean networkAllowed;

    private NetworkStateController () {

    }

    public static NetworkStateController getInstance() {
        return NetworkStateController.InstanceHolder.instance;
    }

    public NetworkStateController setNetworkAllowed(boolean networkAllowed) {
        this.networkAllowed = networkAllowed;
        return this;
    }

    @Override
    public boolean canUseNetworkState() {
        if (!networkAllowed) {
            return false;
        }
        return super.canUseNetworkState();
    }

    private static class InstanceHolder {
        private static NetworkStateController instance = new NetworkStateController();
    }

}

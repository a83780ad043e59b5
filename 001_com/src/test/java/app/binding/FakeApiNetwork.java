package app.binding;

import com.android.common.bindding.IAdApiBindingNetwork;

/**
 * A test network standing for one served by the mediation service's own API.
 */
public class FakeApiNetwork extends FakeNetwork implements IAdApiBindingNetwork {
}

package com.android.common.bindding;

/**
 * A network whose ad comes from the mediation service's own API rather than an ad SDK.
 */
public interface IAdApiBindingNetwork extends IAdBindingNetwork {
}

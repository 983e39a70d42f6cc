package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's callback: receives the device's ids.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

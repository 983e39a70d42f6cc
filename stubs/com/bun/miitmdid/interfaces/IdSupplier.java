package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's id holder.
 */
public final class IdSupplier {
    private final String oaid;

    public IdSupplier(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}

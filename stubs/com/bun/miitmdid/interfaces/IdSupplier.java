// Stand-in for the MSA OAID SDK's id holder (not served by any registry).
package com.bun.miitmdid.interfaces;

public final class IdSupplier {
    private final String oaid;

    public IdSupplier(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}

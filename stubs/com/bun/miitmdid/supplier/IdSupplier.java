// Stand-in for the device-identifier (OAID) SDK's id supplier (not served by any registry).
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}

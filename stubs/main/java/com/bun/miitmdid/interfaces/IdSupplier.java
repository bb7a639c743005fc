// Stand-in for the MSA OAID SDK's id supplier, which is not available here.
package com.bun.miitmdid.interfaces;

/**
 * 设备标识
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}

// Stand-in for the MSA OAID SDK's result listener, which is not available here.
package com.bun.miitmdid.interfaces;

/**
 * 设备标识结果回调
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

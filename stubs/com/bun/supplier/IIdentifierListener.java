// Stand-in for the MSA device-id (OAID) SDK, which no package registry serves: it lets the library run without the real SDK.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}

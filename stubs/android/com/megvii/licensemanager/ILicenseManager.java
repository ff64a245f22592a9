// Stand-in for the Megvii Face++ SDK: a product licence that can be checked.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** When the cached licence expires (ms), or 0 when there is none. */
    long checkCachedLicense();
}

// Stand-in for the Megvii Face++ licence server client: the licence server always refuses, so no licence is ever cached.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager manager) {
        managers.add(manager);
    }

    /** Asks for the registered products' licences; refused, so nothing changes. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}

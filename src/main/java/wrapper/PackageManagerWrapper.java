/*
 * Hands package queries on to the PackageManager, throwing what it throws.
 */
package wrapper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageManagerWrapper
{
    public static PackageInfo getPackageInfo(PackageManager package_manager, String package_name, int flags) throws PackageManager.NameNotFoundException
    {
        return package_manager.getPackageInfo(package_name, flags);
    }
}

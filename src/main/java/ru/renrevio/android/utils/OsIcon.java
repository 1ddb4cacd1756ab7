/*
 * Maps an operating-system description to a short lowercase name by substring matching against a
 * fixed list.
 */
package ru.renrevio.android.utils;

public final class OsIcon {

    private static final String CENTOS = "centos";
    private static final String DEBIAN = "debian";
    private static final String UBUNTU = "ubuntu";
    private static final String FEDORA = "fedora";
    private static final String WINDOWS = "windows";
    private static final String BITRIX = "bitrix";
    private static final String FREEBSD = "freebsd";

    private static final String[] OS_NAMES = new String[] {
            CENTOS, DEBIAN, UBUNTU, FEDORA, WINDOWS, BITRIX, FREEBSD
    };

    private OsIcon() {
    }

    public static String getCanonicalOsName(String osName) {
        for (String canonicalOsName : OS_NAMES) {
            // osName must not be null; the first list entry contained in it wins, so "Ubuntu
            // Server" gives ubuntu, and a name with no match comes back unchanged.
            if (osName.toLowerCase().contains(canonicalOsName)) {
                return canonicalOsName;
            }
        }
        return osName;
    }
}

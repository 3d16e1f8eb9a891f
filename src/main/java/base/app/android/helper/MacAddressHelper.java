/*
 * Looks for the network interface named wlan0, ignoring case, and formats its hardware address as
 * lowercase hex pairs joined by colons. It returns an empty string when there is no such
 * interface, it has no address, or listing the interfaces fails.
 */
package base.app.android.helper;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressHelper {

    /**
     * wlan0 的 MAC 地址（"aa:bb:..."），取不到时返回 ""
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte gives two hex digits and a colon, and negative bytes print as
                    // their unsigned value, so -1 becomes ff; the trailing colon is cut off below.
                    sb.append(String.format("%02x:", b));
                }
                // An empty address array leaves the builder empty, which gives an empty string.
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

package com.bradaza.sdk.util;

import java.util.regex.Pattern;

public class IpUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+(:[0-9.]+)?$");

    /**
     * True for a dotted IPv4 address or an IPv6 literal (with at least two colons).
     */
    public static boolean isIp(String host) {
        if (host == null || host.length() == 0) {
            return false;
        }
        if (IPV4.matcher(host).matches()) {
            return true;
        }
        // The two-colon check rejects strings like "host:80". Brackets and zone suffixes with % do
        // not match.
        return host.indexOf(':') != host.lastIndexOf(':') && IPV6.matcher(host).matches();
    }

    /**
     * Maps the carrier name a DNS server reports to one of the ISP_ names; unknown or empty names
     * give ISP_UNKNWON.
     */
    public static String normalizeIsp(String isp) {
        if (isp == null) {
            return "ISP_UNKNWON";
        }
        String s = isp.trim().toLowerCase();
        if (s.startsWith("isp_")) {
            // Strips the prefix so names already in ISP_ form map to themselves.
            s = s.substring(4);
        }
        // Checks run in this order, so a name containing both "unicom" and "mobile" gives
        // ISP_LianTong. The short codes must match exactly.
        if (s.contains("dianxin") || s.contains("telecom") || s.equals("ctl") || s.equals("ct")) {
            return "ISP_DianXin";
        }
        if (s.contains("liantong") || s.contains("unicom") || s.equals("cnc") || s.equals("cu")) {
            return "ISP_LianTong";
        }
        if (s.contains("yidong") || s.contains("mobile") || s.equals("cmcc") || s.equals("cm")) {
            return "ISP_YiDong";
        }
        if (s.contains("jiaoyu") || s.contains("edu") || s.contains("cernet")) {
            return "ISP_JiaoYuWang";
        }
        return "ISP_UNKNWON";
    }
}

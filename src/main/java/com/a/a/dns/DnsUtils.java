/*
 * Builds, fills and describes DnsResult objects, turning error codes into messages through
 * ErrorCodes and merging status bits through BitFlags; it also clamps timeouts and turns cached
 * DnsAnswer lists into address strings.
 */
package com.a.a.dns;

import com.bradaza.sdk.BradaZa.DnsResult;
import com.bradaza.sdk.cache.DnsAnswer;

import java.util.ArrayList;
import java.util.Collections;

public class DnsUtils {
	/**
	 * Clamps to the range 2000 to 5000, so 1500 becomes 2000 and 8000 becomes 5000.
	 */
	public static long clampTimeout(long t) {
		long timeout = t;
		if (timeout < 2000L)
			timeout = 2000L;
		else if (timeout > 5000L)
			timeout = 5000L;
		return timeout;
	}
	
    public static String describe(DnsResult dns) {
		//该函数用来展示结果
    	String str = "{DNS_RES: success=" + dns.success;
    	if (dns.ips != null) {
			str += " iplist.size=" + dns.ips.size();
		}
    	if (dns.source != null)  {
			str += " errmsg=" + dns.source;
		}
    	str += "}";
		return str;
	}
    
    public static DnsResult newResult(boolean s, ArrayList<String> ips, String msg, int status) {
    	DnsResult res = new DnsResult();
    	res.success = s;
    	res.ips = ips;
    	res.source = msg;
    	res.status = status;
    	return res;
    }
   
    /**
     * Status bits are ORed into the existing value instead of replacing it, and the message is
     * rebuilt from the error code even on success.
     */
    public static void fillResult(DnsResult res, boolean s, int err, ArrayList<String> ips, int status) {
    	res.ips = ips;
    	res.success = s;
    	res.source = ErrorCodes.errorMessage(err);
    	res.status = BitFlags.or(res.status, status);
    }
    
    public static void setResultStatus(DnsResult res, boolean s, int err) {
    	res.success = s;
    	if (!s) {
    		res.source = ErrorCodes.errorMessage(err);
    	}
    }
    
    /**
     * Flags 1, 2 and 3 add bits 8, 4 and 16; any other flag leaves the status unchanged.
     */
    public static void applyFlag(DnsResult r, int flag) {
    	if (flag == 1)
    		r.status = BitFlags.or(r.status, 8);
    	else if (flag == 2)
    		r.status = BitFlags.or(r.status, 4);
    	else if (flag == 3)
    		r.status = BitFlags.or(r.status, 16);
    }

    /**
     * Sorts the caller's list in place before copying each answer's ip; a null list gives null, an
     * empty one an empty list.
     */
    public static ArrayList<String> extractHostNames(ArrayList<DnsAnswer> as) {
        ArrayList<String> res = null;
        if (as != null) {
        	Collections.sort(as);
            if (as != null) {
                res = new ArrayList<String>();
                for (DnsAnswer a : as) {
                    res.add(new String(a.ip));
                }
            }
        }
        return res;
    }

    /**
     * An empty list gives the placeholder name, while a null list throws NullPointerException.
     */
    public static String firstHostName(ArrayList<DnsAnswer> asrc) {
        final String firstHostName;
        if (asrc.size() > 0) {
            firstHostName = asrc.get(0).getName();
        } else {
            firstHostName = "resp_unkown";
        }
        return firstHostName;
    }
    
}

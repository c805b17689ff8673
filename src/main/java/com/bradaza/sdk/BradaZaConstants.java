/*
 * Shared constants and value types: a log tag, a value stamped with its creation time, a Base64
 * form of "unknown", and NetworkInfo2, which describes a network. NetworkInfo2 can be read from a
 * binary record through PacketReader, built from explicit fields, or made as a placeholder with
 * unknown name and ISP. Its equals and hashCode look only at the field that matters for the
 * network type, so records keep consistent identity when used as map or set keys.
 */
package com.bradaza.sdk;

import android.util.Base64;

import com.a.a.dns.PacketReader;

import java.util.concurrent.atomic.AtomicReference;

public class BradaZaConstants {
    public static String TAG = "bradaza";

    public static class TimedValue {
        public long value = 0;
        /**
         * Set to wall-clock milliseconds at construction, so a value's age is the current time
         * minus createdAt.
         */
        public long createdAt = System.currentTimeMillis();

        public TimedValue(long value) {
            this.value = value;
        }
    }

    /**
     * Base64.DEFAULT wraps lines, so the encoded text ends with a newline.
     */
    public static AtomicReference<String> encodedUnknown = new AtomicReference<String>(Base64.encodeToString("unknown".getBytes(), Base64.DEFAULT));

    public static class NetworkInfo2 {
        public String name = null;
        public String isp = null;
        /**
         * Stays 1 when no data is given or parsing fails before the type is read.
         */
        public int type = 1;

        public NetworkInfo2(byte[] infoData) {
            if (null != infoData) {
                try {
                    // Fields are read in a fixed order, name, ISP, then type; if a read throws,
                    // the fields already read keep their values and the rest keep their defaults.
                    PacketReader packet_reader = new PacketReader(false);
                    packet_reader.setData(infoData);
                    name = packet_reader.readString();
                    isp = packet_reader.readString();
                    type = packet_reader.readInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public NetworkInfo2(String ssid, int type, String isp) {
            this.name = ssid;
            this.type = type;
            this.isp = isp;
        }

        public NetworkInfo2() {
            this.name = "UNKNOWN";
            // This spelling is the one BradaZaImpl compares against when deciding whether the ISP
            // is unknown.
            this.isp = "ISP_UNKNWON";
        }

        // type 2 is compared by name, types 3 to 5 by isp
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            NetworkInfo2 other = (NetworkInfo2) obj;
            // For any other type, matching type alone means equal: two type-1 records with
            // different names and ISPs compare equal.
            if (type != other.type)
                return false;
            if (type == 2) {
                if (name == null) {
                    if (name != other.name)
                        return false;
                } else if (!name.equals(other.name))
                    return false;
            } else if (type == 3 || type == 4 || type == 5) {
                if (isp == null) {
                    if (isp != other.isp)
                        return false;
                } else if (!isp.equals(other.isp))
                    return false;
            }
            return true;
        }

        public int hashCode() {
            // Mirrors equals by adding only the compared field to the type, so equal objects hash
            // alike; a null field adds nothing.
            int hashcode = type;
            if (type == 2) {
                if (name != null)
                    hashcode += name.hashCode();
            } else if (type == 3 || type == 4 || type == 5) {
                if (isp != null)
                    hashcode += isp.hashCode();
            }
            return hashcode;
        }

        public String toString() {
            String info = "{";
            info += "mname:" + (name == null ? "null" : name);
            info += " misp:" + (null == isp ? "null" : isp);
            info += " nettype:" + type;
            info += "}";
            return info;
        }
    }
}

/*
 * Builds a query string of key=value pairs joined by '&', skipping any value that
 * StringUtils.isEmpty rejects. Values are appended as given, and a key appears twice if its setter
 * is called twice. prepend can be called at any point: pid("a").uid("b").prepend("x?") builds
 * "x?pid=a&uid=b". The builder adds no '?' of its own.
 */
package com.yy.update.download;

import com.yy.update.util.StringUtils;

public class UrlParamsBuilder {
    private StringBuilder params;
    /**
     * Set once the first pair is written, so only later pairs get a leading '&'; prepend does not
     * change it.
     */
    private boolean hasParams;

    public UrlParamsBuilder() {
        this.params = new StringBuilder();
        this.hasParams = false;
    }

    public UrlParamsBuilder prepend(String url) {
        // Inserts at index 0, so with two prepend calls the later text comes first.
        this.params.insert(0, url);
        return this;
    }

    public UrlParamsBuilder pid(String pid) {
        // Every setter follows this pattern: skip empty input, write a separator if one is needed,
        // then write the pair.
        if (false == StringUtils.isEmpty(pid)) {
            appendSeparator();
            // Pairs are appended in call order, so the order of setter calls decides their order
            // in the output.
            this.params.append("pid=" + pid);
        }
        return this;
    }

    public UrlParamsBuilder tag(String appId) {
        if (false == StringUtils.isEmpty(appId)) {
            appendSeparator();
            this.params.append("t=" + appId);
        }
        return this;
    }

    public UrlParamsBuilder sdkVersion(String sdkVersion) {
        if (false == StringUtils.isEmpty(sdkVersion)) {
            appendSeparator();
            this.params.append("sv=" + sdkVersion);
        }
        return this;
    }

    public UrlParamsBuilder format(String format) {
        if (false == StringUtils.isEmpty(format)) {
            appendSeparator();
            this.params.append("f=" + format);
        }
        return this;
    }

    public UrlParamsBuilder name(String name) {
        if (false == StringUtils.isEmpty(name)) {
            appendSeparator();
            this.params.append("n=" + name);
        }
        return this;
    }

    public UrlParamsBuilder uid(String uid) {
        if (false == StringUtils.isEmpty(uid)) {
            appendSeparator();
            this.params.append("uid=" + uid);
        }
        return this;
    }

    public UrlParamsBuilder yid(String yid) {
        if (false == StringUtils.isEmpty(yid)) {
            appendSeparator();
            this.params.append("yid=" + yid);
        }
        return this;
    }

    /**
     * An empty channel name is dropped entirely, not sent as a bare "cn=".
     */
    public UrlParamsBuilder channelName(String uchannelName) {
        if (false == StringUtils.isEmpty(uchannelName)) {
            appendSeparator();
            this.params.append("cn=" + uchannelName);
        }
        return this;
    }

    public UrlParamsBuilder uinfoMc(String uinfoMc) {
        if (false == StringUtils.isEmpty(uinfoMc)) {
            appendSeparator();
            this.params.append("uinfo_mc=" + uinfoMc);
        }
        return this;
    }

    public UrlParamsBuilder uinfoSp(String uinfoSp) {
        if (false == StringUtils.isEmpty(uinfoSp)) {
            appendSeparator();
            this.params.append("uinfo_sp=" + uinfoSp);
        }
        return this;
    }

    public UrlParamsBuilder uinfoNs(String uinfoNs) {
        if (false == StringUtils.isEmpty(uinfoNs)) {
            appendSeparator();
            this.params.append("uinfo_ns=" + uinfoNs);
        }
        return this;
    }

    public UrlParamsBuilder resolution(String resolution) {
        if (false == StringUtils.isEmpty(resolution)) {
            appendSeparator();
            this.params.append("r=" + resolution);
        }
        return this;
    }

    public UrlParamsBuilder status(String status) {
        if (false == StringUtils.isEmpty(status)) {
            appendSeparator();
            this.params.append("s=" + status);
        }
        return this;
    }

    public UrlParamsBuilder tv(String tv) {
        if (false == StringUtils.isEmpty(tv)) {
            appendSeparator();
            this.params.append("tv=" + tv);
        }
        return this;
    }

    public UrlParamsBuilder guid(String guid) {
        if (false == StringUtils.isEmpty(guid)) {
            appendSeparator();
            this.params.append("guid=" + guid);
        }
        return this;
    }

    public UrlParamsBuilder scode(String scode) {
        if (false == StringUtils.isEmpty(scode)) {
            appendSeparator();
            this.params.append("scode=" + scode);
        }
        return this;
    }

    public String build() {
        // Returns the current text without resetting it, so later setter calls keep appending to
        // the same buffer.
        return this.params.toString();
    }

    private void appendSeparator() {
        // Calling pid then uid gives "pid=a&uid=b", with no leading or trailing '&'.
        if (this.hasParams)
            this.params.append('&');
        this.hasParams = true;
    }
}

/*
 * Resolves a domain to IP addresses through BradaZa.getByName, retrying failed lookups after a
 * fixed pause. When every attempt fails, it throws a BS2ServiceException of type Service carrying
 * the last error source.
 */
package com.yy.yycloud.bs2.dns;

import com.bradaza.sdk.BradaZa;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.util.BS2Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Dns Resolver implemented by BradaZa
 */
public class BradaZaResolver implements DnsResolver {

    private static BS2Logger LOG = BS2Logger.forClass(BradaZaResolver.class);

    private int timeoutMs = 5000; // 超时时间 默认5秒
    private int retryTimes = 5; // 默认失败重试5次
    private int retryInterval = 1000; // 重试间隔 默认1秒

    private void throwServiceException(String msg) {
        // throw BS2ServiceException
        BS2ServiceException ex = new BS2ServiceException(msg);
        ex.setErrorType(BS2ServiceException.ErrorType.Service);
        throw ex;
    }

    @Override
    public List<String> resolve(String domain) {
        LOG.info("smart dns resolve start, host :%s , timeout :%d , retryTimes :%d , retryInterval :%d",
            domain, timeoutMs, retryTimes, retryInterval);
        String errmsg = "";
        int count = 0;
        // count starts at 0 and is tested before it is incremented, so with retryTimes 5 there are
        // up to 6 lookups of 5000 ms each, with a 1000 ms sleep after every failure, including the
        // last.
        while (count <= retryTimes) {
            count++;
            BradaZa.DnsResult result = BradaZa.getByName(domain, timeoutMs, 0);
            if (!result.success) {
                errmsg = result.source;
                LOG.warn("smart dns resolve failed, host :%s, err msg %s", domain,
                    errmsg);
                try {
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e) {
                    LOG.warn("smart dns resolve sleep interrupted, host :%s", domain);
                    // An interrupted sleep ends retrying at once with the error from the latest
                    // failure.
                    throwServiceException(errmsg);
                }
                continue;
            }

            LOG.info("smart dns resolve succ, host :%s ,ip addr list: %s",
                domain, result.ips.toString());

            // The list is returned as BradaZa gave it; DownloadWorker.resolveHosts then shuffles
            // it in place.
            return result.ips;
        }

        // throw BS2ServiceException
        throwServiceException(errmsg);

        return new ArrayList<String>();
    }
}

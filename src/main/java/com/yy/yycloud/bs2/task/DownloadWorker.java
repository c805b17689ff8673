/*
 * Runs one download task on a pool thread. It calls download up to three times, resuming into the
 * task's temp file via HTTP Range. After a retryable failure it resolves the domain through
 * BradaZaResolver and moves the next URL to another IP from the shuffled list, keeping the domain
 * in the Host header. download checks an existing temp file with a HEAD request, sends the GET,
 * then readRangeInfo finds where the bytes belong. writeBody streams them into the shared
 * RandomAccessFile, polling the task for pause or cancel, and checks SHA-1 against the ETag.
 * Results go back through the task's error fields and TaskManager messages 1, 3, 2 or -1.
 */
package com.yy.yycloud.bs2.task;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.TransferState.ResultCode;
import com.yy.yycloud.bs2.conf.HostConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.dns.BradaZaResolver;
import com.yy.yycloud.bs2.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 下载文件HTTP/GET请求，支持断点续传：本地已存在临时文件时先校验其长度与Sha1，
 * 不完整则按Range从已有长度继续请求，下载完成后做Sha1校验。
 */
public class DownloadWorker implements Runnable {

    private DownloadTask task;
    private Thread thread;

    private String localPath ="";
    private String tmpPath = "";

    private RandomAccessFile file;
    private OkHttpClient client ;
    private boolean stopped;

    public DownloadWorker(DownloadTask task) {
        this.client= new OkHttpClient();
        // The client connects within 30 s and allows 120 s per read or write; a stalled body read
        // surfaces as an IOException in writeBody.
        client.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(120000L, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(120000L, TimeUnit.MILLISECONDS);
        this.stopped = false;
        this.task = task;

    }

    public synchronized void setThread(Thread t) {
        thread = t;
    }

    @Override
    public void run() {
        setThread(java.lang.Thread.currentThread());
        task.setErrorCode(ResultCode.SUCCESS);
        // 1: 任务开始
        TaskManager.getInstance().sendMessage(1,task);

        tmpPath = task.getUrl();
        localPath = tmpPath.substring(0,tmpPath.length()-".tmp".length());
        // 主域名
        String host = task.getHost() + HostConfig.getDownloadHost();
        // The first attempt goes to the domain itself; later attempts may go to a resolved IP
        // while download still sends this domain as the Host header.
        String currentHost = host;
        List<String> ipList = new ArrayList<>();


        int errorCode=ResultCode.UNKNOWN_ERROR;
        long startTime =System.currentTimeMillis();
        // Example: attempt 1 to the domain fails with IO_ERROR and DNS returns [b, a] after
        // shuffling; the domain is not in the list, so nextHost picks index 0, b. If attempt 2 to
        // b fails, a fresh shuffle decides attempt 3.
        for (int retryIdx = 0; retryIdx < 3; ++retryIdx) {
            // 每次重试使用当前host构建访问URL
            String url = String.format("http://%s/%s", currentHost,task.getObjectKey());
            // Both values are overwritten each attempt, so a stat report shows the last URL tried
            // and how many attempts ran.
            task.setSignature(url);
            task.setRetryCount(retryIdx + 1);
            // 开始下载文件
            errorCode =download(url,host,task.getSavePath());
            if (errorCode == ResultCode.SUCCESS) {
                break;
            }else if (errorCode == ResultCode.NO_DISK_SPACE
                || errorCode==ResultCode.FORBIDDEN
                || errorCode==ResultCode.CANCELLED
                || errorCode==ResultCode.PAUSED){
                // These results stop the loop at once, with no further DNS lookup or attempt;
                // NOT_FOUND, FAILED, IO_ERROR and other codes are retried.
                break;
            }


            // 文件下载出错，更换ip地址重试
            try {
                long dnsStartTime = System.currentTimeMillis();
                // 使用SmartDns解析主域名对应的ip地址
                ipList = resolveHosts(host, new BradaZaResolver());
                long dnsEndTime = System.currentTimeMillis();

                task.setStartTime(dnsEndTime - dnsStartTime);
            } catch (BS2ClientException e) {
                task.setErrorMessage(e.getMessage());
                // On DNS failure the previous ipList is kept, so nextHost still rotates through
                // it, or falls back to the domain if none was ever resolved. If this was the last
                // attempt, the run reports DNS_ERROR instead of the download's error.
                errorCode = ResultCode.DNS_ERROR;
            }
            currentHost = nextHost(host, ipList, currentHost);
        }

        task.setErrorCode(errorCode);
        long endTime =System.currentTimeMillis();
        task.setFileSize(endTime - startTime);
        if (errorCode == ResultCode.SUCCESS) {
            // 2: 任务完成
            TaskManager.getInstance().sendMessage(2,task);
        } else {
            // -1: 任务出错
            TaskManager.getInstance().sendMessage(-1,task);
            // Only failed runs are reported, with the numeric result code and the latest error
            // message.
            DownloadStatReporter.report(task,String.valueOf(errorCode),task.getErrorMessage());
        }
    }


    /**
     * 利用dns resolve获取ip地址
     */
    private List<String> resolveHosts(String host, DnsResolver resolver) {
        try {
            List<String> newHosts = resolver.resolve(host);
            // A null or empty list counts as a resolver failure, and any exception that is not
            // already a BS2ClientException is wrapped in one, so run only needs to catch
            // BS2ClientException.
            if (newHosts == null || newHosts.size() == 0) {
                throw new BS2ClientException(
                        "iplist from dns resolver is empty, check implemention");
            }
            // The resolver's list is shuffled in place, so each rotation starts from a fresh
            // random order.
            Collections.shuffle(newHosts);
            return newHosts;
        } catch (BS2ClientException be) {
            throw be;
        } catch (Exception e) {
            throw new BS2ClientException(e.toString(), e);
        }
    }


    /**
     * 顺序获取iplist中的ip轮训
     */
    private String nextHost(String host, List<String> iplist, String currentHost) {
        String nextHost;

        // With no IPs the result is the domain, and with one IP it is that IP. Otherwise it is the
        // entry after currentHost, wrapping to 0; an indexOf of -1, when currentHost is the domain
        // or missing from the new shuffle, also gives index 0.
        if (iplist == null || iplist.isEmpty()) {
            nextHost = host;
        } else if (iplist.size() == 1) {
            nextHost = iplist.get(0);
        } else {
            int index = iplist.indexOf(currentHost);
            ++index;
            if (index >= iplist.size()) {
                index = 0;
            }

            nextHost = iplist.get(index);
        }

        return nextHost;
    }
    /**
     *  数据下载,特别注意这里使用了断点续传
     * @param url
     * @param host
     * @param authString
     * @return
     */
    public int download(String url, String host, String authString) {

        int errorCode = ResultCode.UNKNOWN_ERROR;
        // 构建Http GET请求
        try {

            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.get();
            // The temp file decides the Range: an existing one is checked by verifyExisting, and a
            // missing one is created and the whole object requested with bytes=0-.
            File diskFile = new File(tmpPath);
            if (diskFile.exists()) {
                Object[] verifyResult = verifyExisting(diskFile,diskFile.length(),url,authString,host);
                if ((Boolean) verifyResult[0]) {
                    return ResultCode.SUCCESS;
                }else {
                    // Example: a 400-byte temp file for a 1000-byte object gives Range bytes=400-.
                    reqBuilder.header("Range", "bytes=" + (long)verifyResult[1] + "-");
                }
            }else {
                reqBuilder.header("Range", "bytes=0-");
                diskFile.createNewFile();
            }
            file = new RandomAccessFile(diskFile, "rwd");

            Request httpReq = reqBuilder.url(url).header("Authorization", authString)
                    .header("Host", host).build();
            // 发Http请求，读取Http响应
            Response httpRes = client.newCall(httpReq).execute();
            if (httpRes.isSuccessful()) {
                Object[] range = readRangeInfo(httpRes);
                long total = (long)range[1];
                long offset = (long)range[0];
                if (httpRes.body() != null) {
                    errorCode = writeBody(httpRes,total,offset);
                }else {
                    // http response body为空
                    task.setErrorMessage("Response Entity Empty:"+httpRes.code());
                    errorCode = ResultCode.FAILED;
                }
            } else {
                if (httpRes.body() != null) {
                    httpRes.body().close();
                }
                file.close();
                if (httpRes.code() == 404) {
                    task.setErrorMessage("HttpResCode:"+httpRes.code());
                    errorCode = ResultCode.NOT_FOUND;
                } else if (httpRes.code() == 403) {
                    task.setErrorMessage("HttpResCode:"+httpRes.code());
                    errorCode = ResultCode.FORBIDDEN;
                } else {
                    task.setErrorMessage("HttpResCode:"+httpRes.code());
                    errorCode = ResultCode.FAILED;
                }
            }
        } catch (NumberFormatException e) {
            // A missing or non-numeric Content-Length or Content-Range value lands here as FAILED.
            task.setErrorMessage(CommonUtils.stackTraceToString(e));
            errorCode = ResultCode.FAILED;
        }  catch (ProtocolException e) {
            task.setErrorMessage(CommonUtils.stackTraceToString(e));
            errorCode = ResultCode.FAILED;
        } catch (IOException e) {
            task.setErrorMessage(CommonUtils.stackTraceToString(e));
            errorCode = ResultCode.IO_ERROR;
        } catch (Exception e) {

            task.setErrorMessage(CommonUtils.stackTraceToString(e));
            errorCode = ResultCode.UNKNOWN_ERROR;
        }
        return errorCode;
    }

    /**
     * Returns {Boolean complete, Long offset}. It compares a HEAD request's Content-Length with
     * the local length, judging SHA-1 against the ETag minus its first and last characters. Equal
     * with a match means done. Equal without a match, or a local file longer than the remote,
     * recreates the file empty and restarts at 0, and a shorter local file resumes at its length.
     */
    private Object[]verifyExisting(File file,long offset,String url, String authString,String host) throws IOException{
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.head();
        Request headReq = reqBuilder.url(url).header("Authorization", authString)
                .header("Host", host).build();
        Response httpRes = client.newCall(headReq).execute();

        long cTotal = Long.parseLong(httpRes.headers().get("Content-Length")) ;
        if (cTotal == offset) {
            String eTag = httpRes.headers().get("ETag");
            eTag = eTag.substring(1, eTag.length() - 1);
            DiskCache cache = new DiskCache();
            int sha1Result = cache.verifySha1(tmpPath, eTag);
            if (sha1Result == ResultCode.SUCCESS) {
                return new Object[] { true, offset };
            } else {
                file.delete();
                file.createNewFile();
                offset = 0;
                task.setErrorMessage("GET All Length Content,But Verify Invalid!");
            }
        } else if (cTotal < offset) {
            file.delete();
            file.createNewFile();
            offset = 0;
        }
        return new Object[]{false,offset};
    }

    /**
     * http response头里解析文件总长度
     * @param resp
     * @return
     */
    protected Object[] readRangeInfo(Response resp) {
        long total;
        long offset = 0;

        String contentLength = resp.headers().get("Content-Length");
        total = Long.parseLong(contentLength);
        // 断点续传的206响应：Content-Range "bytes start-end/total" 给出写入位置与文件总长度
        String contentRange = resp.headers().get("Content-Range");
        // Example: "bytes 400-999/1000" splits on - and / into 400, 999 and 1000, giving offset
        // 400 and total 1000. With no Content-Range, as in a 200 reply, offset stays 0 and total
        // is Content-Length.
        if (contentRange != null && contentRange.startsWith("bytes ")) {
            String[] range = contentRange.substring("bytes ".length()).split("[-/]");
            offset = Long.parseLong(range[0].trim());
            total = Long.parseLong(range[2].trim());
        }
        return new Object[]{offset,total};
    }


    protected int writeBody(Response resp, long total, long offset) {
        int errorCode;

        ResponseBody body = resp.body();
        byte[] buffer = new byte[8192];
        DiskCache cache = new DiskCache();
        try {
            String eTag = resp.headers().get("ETag");
            eTag = eTag.substring(1, eTag.length() - 1);
            // The remaining bytes, total minus offset, must be fewer than the free space; for
            // example, 600 bytes left needs more than 600 bytes free.
            if (total - offset >= cache.getFreeSpace()) {
                task.setErrorMessage("Not Enough Disk Space!");
                errorCode = ResultCode.NO_DISK_SPACE;
                return errorCode;
            }

            InputStream ins = body.byteStream();
            if (ins != null) {
                // Writing starts at the server-reported offset, not at the local file length, so a
                // 200 reply to a Range request rewrites from byte 0.
                file.seek(offset);
                task.updateProgress(offset, total);
                float percent = task.getPercent();
                int len;

                while (true) {
                    len = ins.read(buffer);
                    if (len == -1) {
                        break;
                    }

                    // 2: 暂停, 4: 取消
                    int currentState = task.getState();
                    // State is polled after each read and before that buffer is written, so the
                    // buffer read at a pause or cancel is discarded. A pause keeps the temp file
                    // for a later Range resume; a cancel deletes it.
                    if (currentState == 2) {
                        task.setErrorMessage("Downloaded Pause!");
                        return ResultCode.PAUSED;
                    } else if (currentState == 4) {
                        file.close();
                        deleteTempFile();
                        task.setErrorMessage("Downloaded Pause!");
                        return ResultCode.CANCELLED;
                    }
                    file.write(buffer, 0, len);
                    offset += len;
                    task.updateProgress(offset, total);

                    float newPercent = task.getPercent();
                    // Message 3 is sent only when the percent has risen by more than 0.0001 over
                    // the last value sent.
                    if (newPercent - percent > 0.0001) {
                        percent = newPercent;
                        // 3: 进度更新
                        TaskManager.getInstance().sendMessage(3,task);
                    }
                }

                // The whole temp file, resumed bytes included, is checked against the ETag. A
                // mismatch returns verifySha1's own code, and the file stays on disk for
                // verifyExisting to reset on a later attempt.
                int sha1Result = cache.verifySha1(tmpPath, eTag);
                if (sha1Result == ResultCode.SUCCESS) {
                    errorCode = ResultCode.SUCCESS;
                } else {
                    errorCode = sha1Result;
                    task.setErrorMessage("Downloaded File Verify Invalid!");
                }

            } else {
                throw new IOException();
            }
        } catch (IOException e) {
            task.setErrorMessage(CommonUtils.stackTraceToString(e));
            errorCode = ResultCode.FAILED;
        } finally {
            // The body and file are closed on every exit, including the early NO_DISK_SPACE and
            // PAUSED returns, and close failures are ignored.
            try {
                body.close();
                file.close();
            } catch (IOException e) {
            }

        }

        return errorCode;
    }

    private int deleteTempFile() {
        File f = new File(tmpPath);
        f.delete();
        return ResultCode.SUCCESS;
    }

}

/*
 * Uploads objects to the storage service over plain HTTP, either in a single PUT or as a multipart
 * session that is started, queried for its last stored part, fed parts, and completed. Each public
 * invoke checks its request, turns it into a method, host, path and query, and passes it to
 * executeRequest. executeRequest signs each attempt, picks a target IP from the DNS result in
 * turn, retries server errors and I/O failures, and reports per-attempt and per-call statistics.
 * Multipart calls share a text upload token of the form v1/zone/uploadId: session start builds it,
 * and later calls parse it to get the zone host and the upload id.
 */
package com.yy.yycloud.bs2.transfer2;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.RequestSigner;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.conf.HostConfig;
import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.stat.model.ClientStat;
import com.yy.yycloud.bs2.stat.model.RequestRecord;
import com.yy.yycloud.bs2.util.BS2Logger;
import com.yy.yycloud.bs2.util.CommonUtils;
import com.yy.yycloud.bs2.request.BaseRequest;
import com.yy.yycloud.bs2.request.BucketRequest;
import com.yy.yycloud.bs2.request.ObjectRequest;
import com.yy.yycloud.bs2.request.NameValue;
import com.yy.yycloud.bs2.request.PartInfo;
import com.yy.yycloud.bs2.request.PartRequest;
import com.yy.yycloud.bs2.request.RangeRequest;
import com.yy.yycloud.bs2.request.ResultInfo;
import com.yy.yycloud.bs2.request.SizeInfo;
import com.yy.yycloud.bs2.request.StreamRequest;
import com.yy.yycloud.bs2.request.TokenInfo2;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 上传传输接口的Http实现
 */
class HttpTransferClient implements ServiceApi {
    private static BS2Logger logger = BS2Logger.forClass(HttpTransferClient.class);

    /**
     * Template client. executeRequest clones it for each call, so per-request timeouts never
     * change this shared instance.
     */
    private OkHttpClient httpClient = null;
    /**
     * Default signer. It is used only when the request carries no listener of its own.
     */
    private RequestSigner credentialsProvider = null;
    /**
     * Default resolver. When it is null and the request has no interceptor, connections go to the
     * domain name itself.
     */
    private DnsResolver dnsResolver = null;

    public HttpTransferClient() {
        // Both collaborators are null here. Every request must therefore supply its own listener,
        // or the signer null check in executeRequest fails.
        this(null, null);
    }

    public HttpTransferClient(RequestSigner signer, DnsResolver dnsResolver) {
        this.credentialsProvider = signer;
        this.dnsResolver = dnsResolver;

        httpClient = new OkHttpClient();
        // NO_PROXY makes the client ignore any system proxy settings and connect straight to the
        // resolved host.
        httpClient.setProxy(Proxy.NO_PROXY);
    }

    // 异常处理函数
    private void throwHttpClientException(Exception ex) {
        // Always throws. It wraps a transport exception as a Service-type BS2ServiceException with
        // the original exception as its cause, so callers never continue after calling it.
        logger.warn("throw http client exception : %s", ex.toString());
        BS2ServiceException exception = new BS2ServiceException(ex.toString(), ex);
        exception.setErrorType(BS2ServiceException.ErrorType.Service);
        throw exception;
    }

    /**
     * Always throws. It carries the HTTP status, the server's error-code header and the raw body,
     * so callers can inspect why the server refused the request.
     */
    private void throwResponseException(int statusCode, String ecode, String body) {
        logger.warn("throw http response exception : statusCode = %d, errorCode = %s", statusCode, ecode);

        BS2ServiceException exception = new BS2ServiceException("server http response code invalid");
        exception.setErrorType(BS2ServiceException.ErrorType.Service);
        exception.setStatusCode(statusCode);
        exception.setErrorCode(ecode);
        exception.setRawResponseContent(body);

        throw exception;
    }

    // 构造请求用辅助函数
    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        // A null map adds nothing, and entries with empty keys are skipped. Builder.header
        // replaces any earlier value of the same name, so the Authorization and Host values set
        // later in executeRequest win over these.
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry: headers.entrySet()) {
            if (entry.getKey().length() != 0) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Appends every non-empty entry of params to the query string, except names listed in
     * queryparams. For example, with queryparams "uploadid|partnumber", headers {bcrequestid=r1,
     * uploadid=u} and querystring "?uploadid=u&partnumber=3", only "&bcrequestid=r1" is added.
     */
    private String appendQueryParams(String querystring, Map<String, String> params, String queryparams) {
        if (params == null) {
            return querystring;
        }
        // The pipe is a regex metacharacter, so it is escaped. An empty queryparams gives [""],
        // which matches no non-empty key.
        String[] arr = queryparams.split("\\|");
        for(Map.Entry<String, String> entry: params.entrySet()) {
            if (entry.getKey().length() != 0) {
                
                boolean found = false;
                for(String name: arr) {
                    // The comparison ignores case, so a header "UploadId" is still excluded by
                    // "uploadid".
                    if(name.toLowerCase().equals(entry.getKey().toLowerCase())) {
                        found = true;
                        break;
                    }
                }
                
                if(!found) {
                    // The first parameter opens the query with '?' and later ones use '&'. An
                    // already present query, such as "?uploads", therefore gets '&' entries.
                    if(querystring.length() == 0) {
                        querystring += String.format("?%s=%s", URLEncoder.encode(entry.getKey()), URLEncoder.encode(entry.getValue()));
                    } else {
                        querystring += String.format("&%s=%s", URLEncoder.encode(entry.getKey()), URLEncoder.encode(entry.getValue()));
                    } 
                }
            }
        }
        return querystring;
    }

    /**
     * A null resolver returns null, which selectHost takes to mean "use the domain". An empty or
     * null result, or any resolver failure, becomes a BS2ClientException.
     */
    private List<String> resolveIpList(String domain, DnsResolver resolver) {
        List<String> iplist = null;
        if (resolver == null) {
            return iplist;
        }
        try {
            iplist = resolver.resolve(domain);
            if (iplist == null || iplist.size() == 0) {
                throw new BS2ClientException("iplist from dns resolver is empty, check implemention");
            }
            // The list is shuffled in place so that repeated calls spread their first attempt
            // across the addresses.
            Collections.shuffle(iplist);
            return iplist;
        } catch (BS2ClientException ex) {
            // Rethrown unchanged so the empty-list error is not wrapped a second time by the
            // generic catch below.
            throw ex;
        } catch (Exception ex) {
            throw new BS2ClientException(ex.toString(), ex);
        }
    }

    /**
     * Rotates through the IP list, starting after the host used on the previous attempt. Example:
     * with [a,b,c] and lastHost "" (indexOf gives -1) it picks a; after c, idx 3 wraps to 0 and
     * picks a again. A single-entry list always returns that entry.
     */
    private String selectHost(String domain, List<String> iplist, String lastHost) {
        if (iplist == null) {
            return domain;
        }
        if (iplist.size() == 1) {
            return iplist.get(0);
        }
        int idx = iplist.indexOf(lastHost) + 1;
        if (idx >= iplist.size()) {
            idx = 0;
        }
        return iplist.get(idx);
    }

    /**
     * An interrupt ends the wait early and is only printed, so the caller goes on with its next
     * attempt.
     */
    private void sleepMillis(int millis) {
        try{
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch(InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Failures while closing are logged and swallowed, so cleanup never hides the result or
     * exception that is already in flight.
     */
    private void closeResponse(Response response) {
        try {
            response.body().close();
        } catch (Exception e) {
            logger.warn("close response body exception : %s", e.toString());
        }
    }

    /**
     * 底层请求函数.
     */
    private Response executeRequest(
            String bucket, String key, BaseRequest<? extends BaseRequest> request, 
            String method, String host, String path, String querystring, String queryparams,
            byte[] content
        ) {
            
        // 生成bc-request-id
        String txRequestId = null;
        // txrequestid is read before bcrequestid is added and is used only for statistics.
        if(request.getHeaders() != null) {
            txRequestId = request.getHeaders().get("txrequestid");
        }
        
        // A fresh id is generated on each call and put into the headers. appendQueryParams then
        // adds it to the URL query unless queryparams names it.
        String bcRequestId = CommonUtils.randomId();
        request.putHeader("bcrequestid", bcRequestId);  
        querystring = appendQueryParams(querystring, request.getHeaders(), queryparams);

        // 签名
        RequestSigner signer;
        // A per-request listener takes priority over the signer given to the constructor.
        if(request.getListener() == null) {
            signer = credentialsProvider;
        } else {
            signer = request.getListener();      
        }
        CommonUtils.checkNotNull(signer, "credentials is not setted");

        // 配置
        int maxRetry = request.getRetryCount() == null ? 2 : request.getRetryCount();
        // Defaults when the request leaves a value null: 2 retries (up to 3 attempts), a 2000 ms
        // pause between attempts taken from getPriority, a 30 s connect timeout, and 120 s read
        // and write timeouts.
        int retryInterval = request.getPriority() == null ? 2000 : request.getPriority();      
        int connectTimeoutMillis = request.getConnectTimeout() == null ? 30000 : request.getConnectTimeout();
        int readTimeoutMillis = request.getReadTimeout() == null ? 120000 : request.getReadTimeout();
        int writeTimeoutMillis = request.getWriteTimeout() == null ? 120000 : request.getWriteTimeout();
        
        String contentType = "application/octet-stream";
        // The body type is looked up under the exact key "Content-Type" in params. A missing map
        // or missing entry falls back to application/octet-stream.
        if(request.getParams() != null) {
            contentType = request.getParams().get("Content-Type");
        }
        if(contentType == null) { 
            contentType = "application/octet-stream";
        }

        // statistics for client
        ClientStat clientStat = new ClientStat();
        // Each ClientStat field below receives exactly the value assigned here, whatever its field
        // name. For example, httpStatus holds the retry interval and partCount the connect
        // timeout.
        clientStat.appId = txRequestId;
        clientStat.appVersion = bcRequestId;
        clientStat.deviceId = bucket;
        clientStat.bucket = key;
        clientStat.endpoint = host;
        clientStat.key = method;
        clientStat.uploadId = path;
        clientStat.fileName = querystring;
        clientStat.fileSize = content == null ? null : (long) content.length;
        clientStat.retryCount = maxRetry;
        clientStat.httpStatus = retryInterval;
        clientStat.partCount = connectTimeoutMillis;
        clientStat.networkType = readTimeoutMillis;
        clientStat.threadCount = writeTimeoutMillis;

        // The timeouts are applied to the clone, so concurrent calls with different settings do
        // not interfere with each other.
        OkHttpClient httpClient4Transfer = httpClient.clone();
        httpClient4Transfer.setConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
        httpClient4Transfer.setReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        httpClient4Transfer.setWriteTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS);
        
        try{
            List<String> iplist;
            String lastHost = "";
            // 解析dns
            RequestRecord requestRecord = null;
            clientStat.startTime = System.currentTimeMillis();
            long timestamp = System.currentTimeMillis();
            // A request interceptor replaces the client-wide resolver for this call only.
            if(request.getInterceptor() == null) {
                iplist = resolveIpList(host, dnsResolver);
            } else {
                iplist = resolveIpList(host, request.getInterceptor());
            }
            clientStat.costTime = System.currentTimeMillis() - timestamp;
            // Records either the bare host or the comma-joined, shuffled IP list that the attempts
            // will rotate through.
            clientStat.errorCode = iplist == null ? host : CommonUtils.join(",", iplist);

            // 超时重试
            int tryIdx = 0;
            while (true) {
                // Every failing path throws once tryIdx exceeds maxRetry, so this guard is not
                // expected to run.
                if (tryIdx > maxRetry) {
                    throw new IllegalStateException("unreachable code");
                }
                // The response fields of the shared ClientStat are cleared so that they describe
                // only the latest attempt.
                clientStat.errorMessage = null;
                clientStat.requestId = null;

                // A new RequestRecord is built for each attempt and reported in the inner finally,
                // whether the attempt succeeds or fails.
                requestRecord = new RequestRecord();
                requestRecord.txRequestId = txRequestId;
                requestRecord.bcRequestId = bcRequestId;
                requestRecord.key = bucket;
                requestRecord.bucket = key;
                requestRecord.host = host;
                requestRecord.method = method;
                requestRecord.path = path;
                requestRecord.query = querystring;
                requestRecord.size = content == null ? null : (long) content.length;

                try {
                    requestRecord.startTime = System.currentTimeMillis();
                    // tryIdx counts from 1, so with maxRetry 2 attempts 1 and 2 may retry and
                    // attempt 3 must throw.
                    tryIdx += 1;
                    clientStat.partSize = tryIdx;

                    // 签名
                    timestamp = System.currentTimeMillis();
                    // A token is signed again on each attempt, so a retry never reuses a token
                    // from an earlier try.
                    String token = signer.sign(bucket, key, method);
                    requestRecord.resolveCostTime = System.currentTimeMillis() - timestamp;

                    // 生成请求
                    Request.Builder builder = new Request.Builder();
                    // Params become HTTP headers, while request headers became query parameters in
                    // appendQueryParams.
                    addHeaders(builder, request.getParams());
                    // POST and PUT require a non-null body. An unknown method raises
                    // IllegalArgumentException, which the generic catch turns into a
                    // BS2ClientException without a retry.
                    if (method.equals("GET")) {
                        builder.get();
                    } else if (method.equals("POST")) {
                        CommonUtils.checkNotNull(content, "data is not setted");
                        MediaType mediaType = MediaType.parse(contentType);
                        builder.post(RequestBody.create(mediaType, content));
                        
                    } else if (method.equals("PUT")) {
                        CommonUtils.checkNotNull(content, "data is not setted");
                        MediaType mediaType = MediaType.parse(contentType);
                        builder.put(RequestBody.create(mediaType, content));
                    } else if (method.equals("DELETE")) {
                        builder.delete();
                    } else {
                        throw new IllegalArgumentException("invalid method name");
                    }

                    // Each attempt moves to the next IP, so a retry after a failure goes to a
                    // different address when more than one is known.
                    lastHost = selectHost(host, iplist, lastHost);
                    requestRecord.ip = lastHost;
                    String url = String.format("http://%s/%s%s", lastHost, path, querystring);
                    // The URL may point at an IP, but the Host header keeps the domain, so the
                    // server still sees the intended bucket host.
                    Request httpRequest = builder
                        .url(url)
                        .header("Authorization", token)
                        .header("Host", host)
                        .build();
                    logger.info("execute request , method:%s, url: %s, host: %s, path: %s , triedTimes: %d , contentType: %s", method, url, host, path, tryIdx, contentType);

                    // 请求
                    timestamp = System.currentTimeMillis();
                    Response response = httpClient4Transfer.newCall(httpRequest).execute();
                    requestRecord.requestCostTime = System.currentTimeMillis() - timestamp;
                    logger.info("execute request statuscode:%d , method:%s, url: %s , path : %s ", response.code(), method, url, path);
                    requestRecord.httpStatus = String.valueOf(response.code());
                    requestRecord.errorCode = response.header("error-code");
                    clientStat.errorMessage = requestRecord.httpStatus;
                    clientStat.requestId = requestRecord.errorCode;

                    // 请求结果
                    if (response.isSuccessful()) {
                        return response;
                    }
                    // Only 5xx responses are retried, while attempts remain. With maxRetry 2, a
                    // 503 on attempts 1 and 2 sleeps and loops, and a 503 on attempt 3 throws. Any
                    // 4xx throws at once.
                    if (response.code() >= 500 && tryIdx <= maxRetry) {
                        logger.warn("execute request server internal error,try again. statuscode:%d , method:%s, url: %s , path: %s ", response.code(), method, url, path);
                        sleepMillis(retryInterval);
                    } else {
                        // The body is read here so that the exception carries the server's raw
                        // error content.
                        throwResponseException(response.code(), response.header("error-code"), response.body().string());
                    }
                } catch(BS2ClientException e) {
                    requestRecord.errorMessage = CommonUtils.stackTraceToString(e);
                    throw e;
                } catch(ProtocolException e) {
                    requestRecord.errorMessage = CommonUtils.stackTraceToString(e);
                    throwHttpClientException(e);
                } catch(IOException e) { 
                    requestRecord.errorMessage = CommonUtils.stackTraceToString(e);
                    // Connection and read failures are retried with the same pause and limit as
                    // 5xx responses. Once attempts are used up, the last exception is thrown
                    // wrapped.
                    if (tryIdx <= maxRetry) {
                        logger.warn("execute request server connect error,try again. exception %s, host: %s , path: %s ", e.toString(), host, path);
                        sleepMillis(retryInterval);
                    } else {
                        throwHttpClientException(e);
                    }
                } catch(Exception e) {
                    requestRecord.errorMessage = CommonUtils.stackTraceToString(e);
                    e.printStackTrace();
                    logger.warn("execute request client exception. exception %s, host: %s , path: %s ", e.toString(), host, path);
                    // Any other exception ends the call with no retry and is rethrown as a
                    // BS2ClientException.
                    throw new BS2ClientException(e.toString(), e);
                } finally {
                    // Runs for each attempt, so one request statistic is reported per try,
                    // including tries that throw.
                    requestRecord.endTime = System.currentTimeMillis();
                    StatReporter.reportRequestStat(requestRecord);
                }
            }
        } catch (Exception ex) {
            // On failure, the stack trace is stored in the per-call statistic before the exception
            // is rethrown.
            clientStat.sdkVersion = CommonUtils.stackTraceToString(ex);
            throw ex;
        } 
        finally {
            // Exactly one ClientStat is reported per executeRequest call, whether it returns or
            // throws.
            clientStat.endTime = System.currentTimeMillis();
            StatReporter.reportClientStat(clientStat);
        }
    }

    /**
     * 从输入流中读取指定长度数据.
     */
    private byte[] readBytes(InputStream stream, int length) {
        // Reads until length bytes arrive or the stream ends. A shorter stream gives a shorter
        // array, so callers compare the returned length with what they expected.
        int offset = 0;
        byte[] content = new byte[length];
        try {
            while (offset < length) {
                // A single read may return fewer bytes than asked for, so the loop advances offset
                // until the buffer is full or EOF.
                int readBytes = stream.read(content, offset, length - offset);
                if (readBytes == -1) {
                    break;
                }
                offset += readBytes;
            }
            if (offset < length) {
                // The array is trimmed to the bytes actually read. Example: a request for 101
                // bytes from an 80-byte stream returns 80 bytes.
                content = Arrays.copyOf(content, offset);
            }
            return content;
        } catch (IOException ex) {
            logger.warn("read inputstream exception %s, uploadId: %d", ex.toString(), length);
            // I/O failures become BS2ClientException. The log labels length as uploadId.
            throw new BS2ClientException(ex.toString(), ex);
        }
    }

    /**
     * 对象上传token.
     */
    private static class UploadToken2 {
        /**
         * The zone is used directly as the request host by the multipart calls.
         */
        public String zone;
        /**
         * The upload id is passed in the query string of every later multipart call.
         */
        public String uploadId;
    }

    /**
     * 解析分片上传token到对象.
     */
    private UploadToken2 parseUploadToken(String uploadToken) {
        // The token must be exactly three slash-separated parts with "v1" first. Example:
        // "v1/z1/abc" gives zone z1 and uploadId abc.
        CommonUtils.checkNotNull(uploadToken, "upload token can't be null");
        CommonUtils.checkNotEmpty(uploadToken, "upload token can't be empty string");
        // String.split drops trailing empty parts, so "v1/z1/" yields two parts and fails the
        // format check. "v1//abc" passes the format check but fails the empty-zone check.
        String[] arr = uploadToken.split("/");
        if (arr.length != 3 || !arr[0].equals("v1")) {
            throw new IllegalArgumentException("upload token format error");
        }
        String zone = arr[1];
        String uploadId = arr[2];
        CommonUtils.checkNotEmpty(uploadId, "uploadId can't be empty string");
        CommonUtils.checkNotEmpty(zone, "zone can't be empty string");
        UploadToken2 token = new UploadToken2();
        token.zone = zone;
        token.uploadId = uploadId;
        return token;
    }

    /**
     * 构造分片上传token.
     */
    private String buildUploadToken(String zone, String uploadId) {
        // Builds the form that parseUploadToken accepts, so a token returned by session start can
        // be passed back unchanged.
        return String.format("v1/%s/%s", zone, uploadId);
    }

    @Override
    public PartInfo invoke(StreamRequest request) {

        // A single-request upload: the whole stream is read into memory and sent as one PUT. The
        // result's uploadId field holds the download URL, not a multipart id.
        CommonUtils.checkNotNull(request, "request can't be null");
        // The bucket name is taken from getKey and the key from getBucket, and the values are used
        // as named below.
        String bucket = request.getKey();
        String key = request.getBucket();
        Long size = request.getLength();
        InputStream input = request.getStream();
        CommonUtils.checkNotNull(bucket, "bucketname is not setted");
        CommonUtils.checkNotNull(key, "keyname is not setted");
        CommonUtils.checkNotNull(size, "size is not setted");
        CommonUtils.checkNotNull(input, "input is not setted");
        CommonUtils.checkNotEmpty(bucket, "bucketname can't be empty string");
        CommonUtils.checkNonZero(size, "size can't be 0");
        // Caps a single request at 16777216 bytes. That cap also keeps size.intValue() + 1 within
        // int range.
        if (size > 16777216L) {
            throw new IllegalArgumentException("size is too large for one request");
        }

        // One extra byte is requested so that a stream longer than size is detected. Example: size
        // 100 with a 150-byte stream reads 101 bytes, and with a 60-byte stream reads 60; both
        // fail the check below.
        byte[] content = readBytes(input, size.intValue() + 1);

        PartInfo result = new PartInfo();
        if (content.length != size) {
            throw new IllegalArgumentException("input stream size not equals to size param");
        }

        // The host is the bucket name followed by the configured upload host suffix, and the
        // request path is the key.
        String host = bucket + HostConfig.getBackupUploadHost();
        Response response = executeRequest(bucket, key, request, "PUT", host, key, "", "", content);
        
        try {
            String etag = response.header("ETag");
            CommonUtils.checkNotNull(etag, "etag is null");
            CommonUtils.checkNotEmpty(etag, "etag is empty");
            String filename = response.header("x-bs2-filename");
            // The key may be empty here. In that case the server-assigned name from x-bs2-filename
            // must be present and is used in the download URL.
            if (key.length() == 0) {
                CommonUtils.checkNotNull(filename, "bs2filename is null");
                CommonUtils.checkNotEmpty(filename, "bs2filename is empty");
            }
            
            // The download URL uses the download host suffix instead of the upload one, with the
            // key, or the server filename when the key is empty.
            String downloadUrl = String.format("http://%s/%s", bucket + HostConfig.getDownloadHost(), key.length() != 0 ? key : filename) ;

            logger.info("onceupload request response. etag: %s, bs2filename: %s, host: %s , path: %s , downloadUrl: %s ", etag, filename, host, key, downloadUrl);
            result.setOffset(content.length);
            result.setEtag(etag);
            result.setUploadId(downloadUrl);
            return result;
        } catch(Exception ex) {
            ex.printStackTrace();
            logger.warn("onceupload request result exception. exception %s, host: %s , path: %s ", ex.toString(), host, key);
            BS2ServiceException exception = new BS2ServiceException(ex.toString(), ex);
            exception.setErrorType(BS2ServiceException.ErrorType.Service);;
            throw exception;
        } finally {
            // The response was left open by executeRequest, so it is closed here on both success
            // and failure.
            closeResponse(response);
        }
    }

    @Override
    public TokenInfo2 invoke(BucketRequest request) {

        // Starts a multipart session and returns its upload token. Unlike the other calls, it uses
        // getBucket for the bucket and getKey for the key.
        CommonUtils.checkNotNull(request, "request can't be null");
        String bucket = request.getBucket();
        String key = request.getKey();
        CommonUtils.checkNotNull(bucket, "bucketname is not setted");
        CommonUtils.checkNotNull(key, "keyname is not setted");
        CommonUtils.checkNotEmpty(bucket, "bucketname can't be empty string");
        CommonUtils.checkNotEmpty(key, "keyname can't be empty string");

        String host = bucket + HostConfig.getBackupUploadHost();
        // "?uploads" is already present, and naming uploads in queryparams stops a header of that
        // name from being appended a second time. The empty body satisfies the POST non-null
        // check.
        Response response = executeRequest(bucket, key, request, "POST", host, key, "?uploads", "uploads", "".getBytes());

        try {
            String body = response.body().string();
            logger.info("initmultipartupload request response. body: %s, host: %s , path: %s ", body, host, key);
            
            // The JSON body must contain non-empty zone and uploadid strings. Missing fields or
            // bad JSON become a Service-type BS2ServiceException.
            JSONObject obj = new JSONObject(body.trim());
            String zone = obj.getString("zone");
            String uploadId = obj.getString("uploadid");
            CommonUtils.checkNotEmpty(zone, "zone is empty");
            CommonUtils.checkNotEmpty(uploadId, "uploadId is empty");
            TokenInfo2 result = new TokenInfo2();
            // Example: zone z1 and uploadid abc produce the token "v1/z1/abc".
            result.setToken(buildUploadToken(zone, uploadId));
            return result;
        } catch(Exception ex) {
            ex.printStackTrace();
            logger.warn("initmultipartupload request result exception. exception %s, host: %s , path: %s ", ex.toString(), host, key);
            BS2ServiceException exception = new BS2ServiceException(ex.toString(), ex);
            exception.setErrorType(BS2ServiceException.ErrorType.Service);;
            throw exception;
        }
    }

    @Override
    public ResultInfo invoke(ObjectRequest request) {

        // Asks the server for the state of a multipart session, so an interrupted upload can
        // resume from the last stored part.
        CommonUtils.checkNotNull(request, "request can't be null");
        String bucket = request.getKey();
        String key = request.getBucket();
        CommonUtils.checkNotNull(bucket, "bucketname is not setted");
        CommonUtils.checkNotNull(key, "keyname is not setted");
        CommonUtils.checkNotEmpty(bucket, "bucketname can't be empty string");
        CommonUtils.checkNotEmpty(key, "keyname can't be empty string");
        
        // The upload token is read from getRegion, and its zone becomes the host for this request.
        UploadToken2 token = parseUploadToken(request.getRegion());
        String uploadId = token.uploadId;
        String zone = token.zone;

        // Both preset query names are listed in queryparams, so headers with those names are not
        // appended a second time.
        Response response = executeRequest(bucket, key, request, 
            "GET", zone, key, String.format("?getlastpart&uploadid=%s", uploadId), "getlastpart|uploadid", "".getBytes());

        try {
            String body = response.body().string();
            
            logger.info("getlastpart request response. body: %s, host: %s , path: %s ", body, zone, key);

            JSONObject obj = new JSONObject(body.trim());
            String returnedZone = obj.getString("zone");
            String returnedUploadId = obj.getString("uploadid");
            // partnumber is the last stored part and currentsize the bytes stored so far. Both
            // fields are required, or JSON parsing fails.
            int code = obj.getInt("partnumber");
            long size = obj.getLong("currentsize");
            CommonUtils.checkNotEmpty(returnedZone, "zone is empty");
            CommonUtils.checkNotEmpty(returnedUploadId, "uploadId is empty");
            ResultInfo result = new ResultInfo();
            // The token is rebuilt from the server's reply, so the caller continues with the zone
            // and upload id the server reports.
            result.setName(buildUploadToken(returnedZone, returnedUploadId));
            result.setCode(code);
            result.setSize(size);
            return result;
        } catch(Exception ex) {
            ex.printStackTrace();
            logger.warn("getlastpart request result exception. exception %s, host: %s , path: %s ", ex.toString(), zone, key);
            BS2ServiceException exception = new BS2ServiceException(ex.toString(), ex);
            exception.setErrorType(BS2ServiceException.ErrorType.Service);;
            throw exception;
        } 
    }

    @Override
    public SizeInfo invoke(PartRequest request) {

        // Sends one part of a multipart session to the zone host and returns how many bytes were
        // sent.
        CommonUtils.checkNotNull(request, "request can't be null");
        String bucket = request.getKey();
        String key = request.getBucket();
        Integer partNumber = request.getPartNumber();
        Long partSize = request.getLength();
        InputStream input = request.getStream();
        CommonUtils.checkNotNull(bucket, "bucketname is not setted");
        CommonUtils.checkNotNull(key, "keyname is not setted");
        CommonUtils.checkNotNull(partNumber, "partNumber is not setted");
        CommonUtils.checkNotNull(partSize, "partSize is not setted");
        CommonUtils.checkNotNull(input, "input is not setted");
        CommonUtils.checkNotEmpty(bucket, "bucketname can't be empty string");
        CommonUtils.checkNotEmpty(key, "keyname can't be empty string");
        CommonUtils.checkNonZero(partSize, "partSize can't be 0");

        // The token comes from getRegion. It is parsed before the size limit is checked, so a bad
        // token is reported first.
        UploadToken2 token = parseUploadToken(request.getRegion());
        String uploadId = token.uploadId;
        String zone = token.zone;

        // The same 16777216-byte cap as the single upload applies to each part.
        if (partSize > 16777216L) {
            throw new IllegalArgumentException("size is too large for one request");
        }

        SizeInfo result = new SizeInfo();
        // Reads at most partSize bytes. A stream with fewer bytes left yields a shorter last part,
        // which is sent as it is.
        byte[] content = readBytes(input, partSize.intValue());

        logger.info("partupload . content.length: %d , partSize: %d ", content.length, partSize);
        // An exhausted stream sends nothing and reports size 0, which a caller can take as the end
        // of the input.
        if (content.length == 0) {
            result.setSize(0);
            return result;
        } else {
            Response response = executeRequest(bucket, key, request, 
                "PUT", zone, key, String.format("?uploadid=%s&partnumber=%d", uploadId, partNumber), "uploadid|partnumber", content);
            // Only the status matters for a part, so the response body is closed without being
            // read.
            closeResponse(response);
            result.setSize(content.length);
            return result;
        }
    }

    @Override
    public NameValue invoke(RangeRequest request) {

        // Completes a multipart session and returns the ETag as the name and the download URL as
        // the value.
        CommonUtils.checkNotNull(request, "request can't be null");
        String bucket = request.getKey();
        String key = request.getBucket();
        // The part count is taken from getOffset and must be non-zero.
        Long partCount = request.getOffset();
        CommonUtils.checkNotNull(bucket, "bucketname is not setted");
        CommonUtils.checkNotNull(key, "keyname is not setted");
        CommonUtils.checkNotNull(partCount, "partCount is not setted");
        CommonUtils.checkNotEmpty(bucket, "bucketname can't be empty string");
        CommonUtils.checkNotEmpty(key, "keyname can't be empty string");
        CommonUtils.checkNonZero(partCount, "partCount can't be 0");

        // The upload token for this call is read from getEtag.
        UploadToken2 token = parseUploadToken(request.getEtag());
        String uploadId = token.uploadId;
        String zone = token.zone;
        
        StringBuilder sb = new StringBuilder();
        // The JSON body carries only the part count. Example: 5 gives { "partcount": 5 }.
        sb.append(String.format("{ \"partcount\": %d }", partCount.intValue()));
        String body = sb.toString();

        // With queryparams "uploadid", only a header of that name is excluded from the appended
        // query.
        Response response = executeRequest(bucket, key, request, 
            "POST", zone, key, String.format("?uploadid=%s", uploadId), "uploadid", body.getBytes());

        try {

            // A missing or empty ETag counts as a failed completion and becomes a Service-type
            // BS2ServiceException.
            String etag = response.header("ETag");
            CommonUtils.checkNotNull(etag, "etag is null");
            CommonUtils.checkNotEmpty(etag, "etag is empty");
            // The download URL is built from the bucket and the key, not from the zone used for
            // the upload.
            String downloadUrl = String.format("http://%s/%s", bucket + HostConfig.getDownloadHost(), key) ;

            logger.info("completemultipartupload request response. etag: %s, host: %s , path: %s , downloadUrl: %s", etag, zone, key, downloadUrl);

            NameValue result = new NameValue();
            result.setName(etag);
            result.setValue(downloadUrl);
            return result;
        } catch(Exception ex) {
            ex.printStackTrace();
            logger.warn("completemultipartupload request result exception. exception %s, host: %s , path: %s ", ex.toString(), zone, key);
            BS2ServiceException exception = new BS2ServiceException(ex.toString(), ex);
            exception.setErrorType(BS2ServiceException.ErrorType.Service);;
            throw exception;
        } finally {
            closeResponse(response);
        }
    }
    
}

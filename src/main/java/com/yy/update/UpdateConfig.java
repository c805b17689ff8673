/*
 * Immutable update settings, built only through Builder because the constructor is private. build
 * rejects a missing product id, then fills defaults, then validates the source version. That order
 * means a version read from the app is checked the same way as one set by hand. Fields are
 * package-private and are read by AppUpdateServices and UpdateInfoSnapshot.
 */
package com.yy.update;

import android.content.Context;
import android.os.Environment;

import com.yy.update.log.HttpClientConfig;
import com.yy.update.util.StringUtils;

import java.io.File;

public final class UpdateConfig {
    // 上下文
    final Context context;

    // 应用的唯一标识
    final String productId;

    // 源版本，格式为：x.x.x, 如: 1.0.0
    final String sourceVersion;

    // 密钥，为null则使用默认密钥
    final String secretKey;

    // 应用名
    final String appName;

    // 应用程序分发渠道，不指定时自动获取
    final String channel;

    // 根目录，未设置 httpClientConfig 时使用默认路径
    final String rootDir;

    // 文件下载存放位置
    final String downloadDir;

    // 用户UID
    final String uid;

    // 服务器地址
    final String serverUrl;

    // 是否debug模式
    final boolean debug;

    /**
     * When this is set, fillDefaults leaves rootDir exactly as given, so rootDir can stay null.
     */
    final HttpClientConfig httpClientConfig;


    private UpdateConfig(Builder builder) {
        this.context = builder.context;
        this.productId = builder.productId;
        this.sourceVersion = builder.sourceVersion;
        this.secretKey = builder.secretKey;
        this.appName = builder.appName;
        this.channel = builder.channel;
        this.rootDir = builder.rootDir;
        this.downloadDir = builder.downloadDir;
        this.uid = builder.uid;
        this.serverUrl = builder.serverUrl;
        this.debug = builder.debug;
        this.httpClientConfig = builder.httpClientConfig;
    }


    public static class Builder {
        private Context context;
        private String productId;
        private String sourceVersion;
        private String secretKey;
        private String appName;
        private String channel;
        private String rootDir;
        private String downloadDir;
        private String uid;
        private boolean debug = false;
        private String serverUrl;
        private HttpClientConfig httpClientConfig;


        /**
         * fillDefaults uses this context to look up the channel, the version name and the uid.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 应用唯一标识
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 下载目录，为 null 时使用默认路径
         */
        public Builder setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        /**
         * @param appName 应用名
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * @param httpClientConfig 发送http 请求配置
         */
        public Builder setHttpClientConfig(HttpClientConfig httpClientConfig){
            this.httpClientConfig = httpClientConfig;
            return this;
        }

        /**
         * Order matters: validating before fillDefaults would reject a version that was about to
         * be filled from the app.
         */
        public UpdateConfig build() {
            checkProductId();
            fillDefaults();
            checkSourceVersion();

            return new UpdateConfig(this);
        }

        /**
         * Only null values are filled, so anything set on the builder wins. downloadDir always
         * ends with File.separator afterwards; for example, "/data/app" becomes "/data/app/".
         */
        private void fillDefaults() {
            if (secretKey == null) secretKey = "YOUR_SECRET_KEY";
            if (null == httpClientConfig) {
                if (rootDir == null) {
                    rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "AppUpdate" + File.separator;
                } else if (!rootDir.endsWith(File.separator)) rootDir += File.separator;
            }
            if (downloadDir == null) {
                downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "AppUpdate" + File.separator;
            } else if (!downloadDir.endsWith(File.separator)) downloadDir += File.separator;
            // A default server URL applies only in debug mode; otherwise serverUrl stays as set,
            // possibly null.
            if (debug && serverUrl == null) serverUrl = "http://203.0.113.10:8098";
            if (channel == null) channel = StringUtils.getChannel(context);
            // If neither the builder nor the app's version name gives a version, build fails here
            // with IllegalStateException, before validation runs.
            if (sourceVersion == null) {
                sourceVersion = StringUtils.getVersionName(context);
                if (sourceVersion == null) {
                    throw new IllegalStateException("source version default set is null, try set manually");
                }
            }
            if (uid == null) uid = StringUtils.getDefaultUid(context);
        }

        private void checkSourceVersion() {
            if (!StringUtils.isValidVersion(sourceVersion))
                throw new IllegalArgumentException("sourceVersion is invalid, must match x.x.x");
        }

        /**
         * Only null is rejected; an empty product id passes this check.
         */
        private void checkProductId() {
            if (productId == null) {
                throw new IllegalArgumentException("ProductId and SourceVersion must be initialized");
            }
        }
    }

}

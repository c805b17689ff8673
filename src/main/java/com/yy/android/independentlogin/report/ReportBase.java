/*
 * Gives the report entities a shared conversion of network-type codes into the codes the server
 * interface uses.
 */
package com.yy.android.independentlogin.report;

public class ReportBase {

    /**
     * 将其他网络类型转换为服务器接口的网络类型
     * @param networkType 原网络类型
     * @return 转换后的网络类型
     */
    public int convertNetworkType(int networkType) {
        // Example: 5 gives 2, 3 stays 3, 2 gives 1, 1 gives 0, and any other code gives -1.
        if (networkType == 5) {
            return 2;
        } else if (networkType == 3) {
            return 3;
        } else if (networkType == 2) {
            return 1;
        } else if (networkType == 1) {
            return 0;
        } else {
            return -1;
        }
    }
}

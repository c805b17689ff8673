/*
 * Fixed set of client-side error kinds, each paired with a numeric code and a description.
 */
package com.alrelix.grouputil_core.common;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public enum ClientErrorCode {

    invoke_method_param_invalid(1,"调用方法传参错误")
    ,net_error(2,"网络出错")
    ,server_error(3,"服务器出错")
    ,exception_error(4,"程序异常错误");

    /**
     * Set only by the constructor, and no accessors are declared for these.
     */
    private int code;
    private String desc;

    ClientErrorCode(int code, String desc) {
        this.desc = desc;
        this.code = code;
    }

}

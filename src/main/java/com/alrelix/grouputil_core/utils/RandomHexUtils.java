/*
 * Makes random hex strings.
 */
package com.alrelix.grouputil_core.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 随机数生成器
 */

public class RandomHexUtils {

    /**
     * 下一个16进制随机数
     * @return 随机的16进制字符串
     */
    public static String nextHex() {
        // A 100-bit value from SecureRandom, printed without leading zeros, so the result has at
        // most 25 hex digits.
        return new BigInteger(100, new SecureRandom()).toString(16);
    }

}

/*
 * Contract for state that can be written out as a JSON string.
 */
package com.yy.yycloud.bs2.transfer2;

public interface Persistable {

    public String toJson();
}

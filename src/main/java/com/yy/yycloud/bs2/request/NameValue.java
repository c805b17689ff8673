/*
 * Mutable name and value pair, both null until set; the setters return nothing, so calls do not
 * chain.
 */
package com.yy.yycloud.bs2.request;

public class NameValue {
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

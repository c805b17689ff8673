/*
 * Plain stand-in for the Baidu location SDK's address (com.baidu.location.Address), not its source: the parts of
 * an address; a part that is not known is null.
 */
package com.baidu.location;

public class Address {
    public final String city;
    public final String district;
    public final String street;

    public Address(String city, String district, String street) {
        this.city = city;
        this.district = district;
        this.street = street;
    }
}

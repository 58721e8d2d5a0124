/*
 * Holds a delivery address with either a single name or first and last names, address lines, city,
 * state and country. Only some fields have setters; the rest arrive by deserialization.
 */
package cn.belvatix.be.model.mall;

/**
 * 收货地址
 */
public class ExpressAddress {

    private String name;
    private String firstName;
    private String lastName;
    /**
     * Stored as a long because many phone numbers exceed the int maximum of 2147483647. Leading
     * zeros and a plus sign cannot be kept in it.
     */
    private long phoneNo;
    private String bigAddress;
    private String smallAddress;
    private String city;
    private String state;
    private String country;
    /**
     * Only read here, never set; it comes in with the deserialized address.
     */
    private boolean defaultAddress;
    private int language;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getBigAddress() {
        return bigAddress;
    }

    public void setBigAddress(String bigAddress) {
        this.bigAddress = bigAddress;
    }

    public String getSmallAddress() {
        return smallAddress;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Setter only: language is sent out and never read back here.
     */
    public void setLanguage(int language) {
        this.language = language;
    }
}

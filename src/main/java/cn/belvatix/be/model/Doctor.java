/*
 * A mutable doctor profile in which every field has a getter and a setter.
 */
package cn.belvatix.be.model;

public class Doctor {

    /**
     * id and userId are separate fields and are set independently of each other.
     */
    private int id;
    private int userId;
    private String name;
    /**
     * Holds a Gender constant rather than its byte code; Gender.fromValue converts a code into a
     * constant.
     */
    private Gender gender;
    /**
     * This is a long because 11-digit numbers, at 10 billion and above, exceed the int maximum of
     * 2147483647.
     */
    private long phoneNo;
    private String organization;
    private String department;
    private String title;
    private String introduction;
    /**
     * level is a plain int, and the setter applies no range check.
     */
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

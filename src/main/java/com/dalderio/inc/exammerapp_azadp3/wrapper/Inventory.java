/*
 * Holds the user record as plain fields behind getters and setters, with no validation and no link
 * between the city object and its flat copies.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

/**
 * The locally stored user record. It is kept column by column and also as a JSON copy, so the
 * field names are the keys of that copy. city holds the City object; cityId, cityName, stateId,
 * stateName, countryId, countryName and pincode are flat copies filled from the columns.
 * inventoryDetail is the password.
 */
public class Inventory {

    /**
     * userid is a long, unlike the int ids of the nested types.
     */
    private long userid;
    private String username;
    /**
     * inventoryDetail is kept as a plain String and returned unchanged by its getter.
     */
    private String inventoryDetail;
    private String profilePhoto;
    /**
     * The field names are kept as written, with firstname in lowercase beside lastName, since they
     * are the keys of the JSON copy.
     */
    private String firstname;
    private String lastName;
    private String email;
    private String gender;
    private String address;
    private String contactOne;
    private String contactTwo;
    private long createdDate;
    /**
     * setCity does not fill cityId, cityName, stateId, stateName, countryId, countryName or
     * pincode, and the flat setters do not change city, so each form keeps whatever it was last
     * set to.
     */
    private City city;
    /**
     * cityId, stateId and countryId have setters but no getters in this class, while the names
     * beside them can be read back.
     */
    private int cityId;
    private String cityName;
    private int stateId;
    private String stateName;
    private int countryId;
    private String countryName;
    /**
     * pincode is a separate copy from City.getPincode and is never read from city.
     */
    private String pincode;
    /**
     * institutes is stored and returned as the same list reference, not copied, so edits to the
     * returned list change this record.
     */
    private List<Institute> institutes;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInventoryDetail() {
        return inventoryDetail;
    }

    public void setInventoryDetail(String inventoryDetail) {
        this.inventoryDetail = inventoryDetail;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactOne() {
        return contactOne;
    }

    public void setContactOne(String contactOne) {
        this.contactOne = contactOne;
    }

    public String getContactTwo() {
        return contactTwo;
    }

    public void setContactTwo(String contactTwo) {
        this.contactTwo = contactTwo;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Returns the City as stored; it is null on a record filled only through the flat column
     * setters unless setCity also ran.
     */
    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public List<Institute> getInstitutes() {
        return institutes;
    }

    public void setInstitutes(List<Institute> institutes) {
        this.institutes = institutes;
    }
}

/*
 * Mutable holder for the logged-in student, in which city and institutes lead to further holders.
 * The setters cover only the names, contacts, photo, address and city. The id, email, contactTwo,
 * createdDate, gender and institutes have getters only, so none of this class's methods change
 * them once the object is built.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

/**
 * The logged-in student as the login response sends it. Field names are the JSON keys.
 * The city links to its state and country; institutes lists the institutes the student joined.
 */
public class Student {

    /**
     * A long rather than an int, so ids above 2_147_483_647 still fit.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String email;
    private String contactOne;
    private String contactTwo;
    /**
     * Stored as the string given, with no check that it names a reachable image.
     */
    private String profilePhoto;
    /**
     * Epoch milliseconds with no setter; 0 reads as 1 January 1970 UTC.
     */
    private long createdDate;
    private String gender;
    private String address;
    /**
     * May be null if never set; getCity then returns null, and a caller walking on to the state or
     * country must check for that first.
     */
    private City city;
    /**
     * getInstitutes returns this very list, not a copy, so a caller that changes it also changes
     * this student's list.
     */
    private List<Institute> institutes;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    public String getContactOne() {
        return contactOne;
    }

    public void setContactOne(String contactOne) {
        this.contactOne = contactOne;
    }

    public String getContactTwo() {
        return contactTwo;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<Institute> getInstitutes() {
        return institutes;
    }
}

/*
 * A plain holder for one user's profile: birthdate, city, CPF, gender and state as strings, and a
 * growing list of phone-number maps. The fields are only stored and returned, with no checks or
 * conversions.
 */
package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfile {
    private String mBirthdate;
    private String mCity;
    private String mCPF;
    private String mGender;
    private ArrayList mPhoneNumbers = new ArrayList();
    private String mState;

    public String getBirthdate() {
        return mBirthdate;
    }

    public void setBirthdate(String mBirthdate) {
        this.mBirthdate = mBirthdate;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCPF() {
        return mCPF;
    }

    public void setCPF(String mCPF) {
        this.mCPF = mCPF;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    /**
     * Appends rather than replaces, despite the singular name: two calls leave two maps in the
     * list.
     */
    public void setPhoneNumber(HashMap<String, String> mPhoneNumber) {
        this.mPhoneNumbers.add(mPhoneNumber);
    }

    /**
     * Returns the internal list itself, so changes made through it change this profile.
     */
    public ArrayList getPhoneNumbers() {
        return mPhoneNumbers;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }
}

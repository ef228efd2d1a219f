/*
 * Holds a customer's profile: an int id, title, first name and surname, phone, email, company and
 * an access and refresh token pair, all plain mutable fields. Fields are package-private so
 * UserProfileModel$$Parcelable reads and writes them directly, and every getter returns its value
 * as stored, null included.
 */
package lorlatra.eplatforms.model;

import org.parceler.Parcel;

/**
 * The parcel wrapper needs package-level field access and the public no-argument constructor;
 * making the fields private or removing that constructor breaks it.
 */
@Parcel
public class UserProfileModel {

    int mCustomerId;
    String mTitle;
    String mFirstName;
    String mSurname;
    String mContactTelephoneNumber;
    String mEmailAddress;
    String mCompany;
    String mAccessToken;
    String mRefreshToken;

    /**
     * Leaves every string null and the customer id 0 until they are set; read fills them in one by
     * one.
     */
    public UserProfileModel() {

    }


    /**
     * Parameter order puts company before the two tokens, access then refresh, which differs from
     * the order used in the parcel.
     */
    public UserProfileModel(int mCustomerId, String mTitle, String mFirstName, String mSurname, String mContactTelephoneNumber, String mEmailAddress, String mCompany, String mAccessToken, String mRefreshToken) {
        this.mCustomerId = mCustomerId;
        this.mTitle = mTitle;
        this.mFirstName = mFirstName;
        this.mSurname = mSurname;
        this.mContactTelephoneNumber = mContactTelephoneNumber;
        this.mEmailAddress = mEmailAddress;
        this.mCompany = mCompany;
        this.mAccessToken = mAccessToken;
        this.mRefreshToken = mRefreshToken;
    }

    /**
     * Returns 0 for a profile never given an id, the int default.
     */
    public int getmCustomerId() {
        return mCustomerId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmAccessToken() {
        return mAccessToken;
    }

    public void setmAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public String getmRefreshToken() {
        return mRefreshToken;
    }

    public void setmRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public String getmSurname() {
        return mSurname;
    }

    public String getmContactTelephoneNumber() {
        return mContactTelephoneNumber;
    }

    public String getmEmailAddress() {
        return mEmailAddress;
    }

    public String getmCompany() {
        return mCompany;
    }

    public void setmCustomerId(int mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public void setmSurname(String mSurname) {
        this.mSurname = mSurname;
    }

    public void setmContactTelephoneNumber(String mContactTelephoneNumber) {
        this.mContactTelephoneNumber = mContactTelephoneNumber;
    }

    public void setmEmailAddress(String mEmailAddress) {
        this.mEmailAddress = mEmailAddress;
    }

    public void setmCompany(String mCompany) {
        this.mCompany = mCompany;
    }
}

/*
 * Holds one address: an id, postcode, two lines, town, county, company and two flags, default and
 * selected. Fields are package-private, so AddressModel$$Parcelable reads and assigns them
 * directly without the setters. The postcode, line, town and county getters turn null or
 * whitespace-only values into an empty string, while company and the flags come back as stored.
 */
package lorlatra.eplatforms.model;

import org.parceler.Parcel;

/**
 * The parcel wrapper assigns these fields directly and calls the no-argument constructor, so
 * narrowing field access or removing that constructor breaks it.
 */
@Parcel
public class AddressModel {

    int AddressId;

    String Postcode;
    String AddressLine1;
    String AddressLine2;
    String Town;
    String County;

    /**
     * Default and Selected are independent; nothing here clears one when the other is set.
     */
    boolean Default;
    String Company;

    boolean Selected;

    public AddressModel() {

    }

    /**
     * Selected always starts false here and changes only through setSelected or parcel reading;
     * note that company comes before the default flag in the parameter list.
     */
    public AddressModel(int addressId, String postcode, String addressLine1, String addressLine2, String town, String county, String company, boolean adefault) {
        AddressId = addressId;
        Postcode = postcode;
        AddressLine1 = addressLine1;
        AddressLine2 = addressLine2;
        Town = town;
        County = county;
        Default = adefault;
        Company = company;
        Selected = false;
    }

    /**
     * Returns null when no company was set, unlike the address getters below.
     */
    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public int getAddressId() {
        return AddressId;
    }

    public void setAddressId(int addressId) {
        AddressId = addressId;
    }

    /**
     * A null or blank value such as "   " returns "", while " AB1 " comes back untrimmed.
     */
    public String getPostcode() {
        if(Postcode != null && Postcode.trim().length()>0) {
            return Postcode;
        } else
        return "";
    }

    public void setPostcode(String postcode) {
        Postcode = postcode;
    }

    /**
     * The same rule as getPostcode applies: null and whitespace-only return "".
     */
    public String getAddressLine1() {
        if(AddressLine1 != null && AddressLine1.trim().length()>0) {
            return AddressLine1;
        } else
            return "";
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        if(AddressLine2 != null && AddressLine2.trim().length()>0) {
            return AddressLine2;
        } else
            return "";
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }

    public String getTown() {
        if(Town != null && Town.trim().length()>0) {
            return Town;
        } else
            return "";
    }

    public void setTown(String town) {
        Town = town;
    }

    public String getCounty() {
        if(County != null && County.trim().length()>0) {
            return County;
        } else
            return "";
    }

    public void setCounty(String county) {
        County = county;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean adefault) {
        Default = adefault;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

}

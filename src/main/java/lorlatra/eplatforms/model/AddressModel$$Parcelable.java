/*
 * Lets an AddressModel travel through an Android Parcel using the Parceler library's
 * IdentityCollection. write emits an int key and, for an instance not yet seen, all nine fields in
 * a fixed order; read takes the key and either returns the instance already rebuilt for it or
 * reads the fields back in that order. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so keys link repeated references only within one parcel operation.
 */
package lorlatra.eplatforms.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddressModel$$Parcelable implements Parcelable, ParcelWrapper<AddressModel> {


    private AddressModel addressModel;

    public AddressModel$$Parcelable(AddressModel model) {
        addressModel = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(addressModel, parcel, flags, new IdentityCollection());
    }

    public static void write(AddressModel addressModel, Parcel out, int flags, IdentityCollection identity) {
        // The code treats -1 as unseen; for a repeat, only the earlier key is written and the
        // reader resolves it to the same object.
        int key = identity.getKey(addressModel);
        if (key != -1) {
            out.writeInt(key);
        } else {
            out.writeInt(identity.put(addressModel));
            out.writeString(addressModel.AddressLine2);
            out.writeString(addressModel.AddressLine1);
            out.writeString(addressModel.Company);
            out.writeString(addressModel.Town);
            // Booleans go out as 1 or 0, and read turns only 1 back into true.
            out.writeInt(addressModel.Selected ? 1 : 0);
            out.writeInt(addressModel.AddressId);
            out.writeString(addressModel.Postcode);
            out.writeString(addressModel.County);
            out.writeInt(addressModel.Default ? 1 : 0);
        }
    }

    @Override
    public AddressModel getParcel() {
        return addressModel;
    }


    public static AddressModel read(Parcel in, IdentityCollection identity) {
        int key = in.readInt();
        if (identity.containsKey(key)) {
            if (identity.isReserved(key)) {
                // A reserved key belongs to an object still being filled in, so meeting it again
                // means a reference loop that cannot be resolved.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (AddressModel) identity.get(key);
        }

        // The new object is registered under a reserved key before its fields are read, so the
        // loop check above can see it, then again under the key taken from the parcel.
        int reservedKey = identity.reserve();
        AddressModel addressModel = new AddressModel();
        identity.put(reservedKey, addressModel);
        // Reads must follow write's exact order; changing either side alone shifts every later
        // value.
        addressModel.AddressLine2 = in.readString();
        addressModel.AddressLine1 = in.readString();
        addressModel.Company = in.readString();
        addressModel.Town = in.readString();
        addressModel.Selected = in.readInt() == 1;
        addressModel.AddressId = in.readInt();
        addressModel.Postcode = in.readString();
        addressModel.County = in.readString();
        addressModel.Default = in.readInt() == 1;
        identity.put(key, addressModel);
        return addressModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressModel$$Parcelable> CREATOR = new Creator<AddressModel$$Parcelable>() {
        public AddressModel$$Parcelable createFromParcel(Parcel parcel) {
            return new AddressModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AddressModel$$Parcelable[] newArray(int size) {
            return new AddressModel$$Parcelable[size];
        }
    };
}

/*
 * Lets a UserProfileModel travel through an Android Parcel using the Parceler library's
 * IdentityCollection. write emits an int key and, for a profile not yet seen, all nine fields, the
 * id as an int and the rest as strings; read takes the key and either returns the profile already
 * rebuilt for it or builds a new one from the fields in the same order. writeToParcel and CREATOR
 * each start a fresh IdentityCollection, so keys only tie together references within one parcel
 * operation.
 */
package lorlatra.eplatforms.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserProfileModel$$Parcelable implements Parcelable, ParcelWrapper<UserProfileModel> {

    private UserProfileModel userProfileModel;

    public UserProfileModel$$Parcelable(UserProfileModel model) {
        userProfileModel = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(userProfileModel, parcel, flags, new IdentityCollection());
    }

    public static void write(UserProfileModel userProfileModel, Parcel out, int flags, IdentityCollection identity) {

        // A profile already in this IdentityCollection is written as its key alone, so the same
        // object written twice with one collection costs a single int the second time.
        int key = identity.getKey(userProfileModel);

        if (key != -1) {
            out.writeInt(key);
        } else {
            out.writeInt(identity.put(userProfileModel));
            // This order (id, surname, title, phone, email, first name, refresh token, access
            // token, company) differs from the constructor order, and read must match it exactly
            // or every later field shifts.
            out.writeInt(userProfileModel.mCustomerId);
            out.writeString(userProfileModel.mSurname);
            out.writeString(userProfileModel.mTitle);
            out.writeString(userProfileModel.mContactTelephoneNumber);
            out.writeString(userProfileModel.mEmailAddress);
            out.writeString(userProfileModel.mFirstName);
            out.writeString(userProfileModel.mRefreshToken);
            out.writeString(userProfileModel.mAccessToken);
            out.writeString(userProfileModel.mCompany);
        }
    }

    @Override
    public UserProfileModel getParcel() {
        return userProfileModel;
    }


    public static UserProfileModel read(Parcel in, IdentityCollection identity) {
        int key = in.readInt();
        if (identity.containsKey(key)) {
            if (identity.isReserved(key)) {
                // A reserved key marks a profile still being filled in, so reaching it again
                // signals a reference loop.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserProfileModel) identity.get(key);
        }
        // Registering first under a reserved key, then under the key read from the parcel, lets
        // later reads of that key return this same object.
        int reservedKey = identity.reserve();
        UserProfileModel userProfileModel = new UserProfileModel();
        identity.put(reservedKey, userProfileModel);
        userProfileModel.mCustomerId = in.readInt();
        userProfileModel.mSurname = in.readString();
        userProfileModel.mTitle = in.readString();
        userProfileModel.mContactTelephoneNumber = in.readString();
        userProfileModel.mEmailAddress = in.readString();
        userProfileModel.mFirstName = in.readString();
        userProfileModel.mRefreshToken = in.readString();
        userProfileModel.mAccessToken = in.readString();
        userProfileModel.mCompany = in.readString();
        identity.put(key, userProfileModel);
        return userProfileModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserProfileModel$$Parcelable> CREATOR = new Creator<UserProfileModel$$Parcelable>() {
        public UserProfileModel$$Parcelable createFromParcel(Parcel parcel) {
            return new UserProfileModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public UserProfileModel$$Parcelable[] newArray(int size) {
            return new UserProfileModel$$Parcelable[size];
        }
    };
}

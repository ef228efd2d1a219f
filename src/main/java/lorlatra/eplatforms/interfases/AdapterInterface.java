/*
 * Declares callbacks taking nothing, a boolean or an int, plus a UserProfileModel accessor and two
 * int-returning permission methods.
 */
package lorlatra.eplatforms.interfases;

import lorlatra.eplatforms.model.UserProfileModel;

public interface AdapterInterface {
    public void sendData();
    public void showNavinationButtons(boolean isShow);
    public void showNeedFragment(int fragmentName);
    public UserProfileModel return_userProfileModel();
    public int setPermissionsGalery();
    public int setPermissionsPhoto();
}

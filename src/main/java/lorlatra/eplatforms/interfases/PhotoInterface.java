/*
 * Declares five no-argument photo-adding callbacks, a removal by int position, and an accessor
 * returning an Android Context.
 */
package lorlatra.eplatforms.interfases;

import android.content.Context;

public interface PhotoInterface {
    public Context getFotoContext();
    public void addCameraPhoto();
    public void addGalleryPhoto();
    public void addGoogleDrivePhoto();
    public void addDropBoxPhoto();
    public void addOneDrivePhoto();
    public void removePhoto(int pos);
}

/*
 * Declares one callback reporting an image click by its int position.
 */
package lorlatra.eplatforms.interfases;

public interface SelectImageInterface {
    public void onClickImage(int pos);
}

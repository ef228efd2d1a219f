/*
 * Declares five address callbacks, each given only an int position that the implementer must map
 * to an entry.
 */
package lorlatra.eplatforms.interfases;

public interface AddressInterface {
    public void setDefaultAddress(int position);
    public void editAddress(int position);
    public void selectAddress(int position);
    public void deleteAddress(int position);
    public void chouseAddress(int position);
}

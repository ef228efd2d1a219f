/*
 * Carries one image entry as plain mutable state: a local path or display path, optional raw bytes
 * or a Bitmap, a name, a remote file id and link, a selection flag, plus visibleDelButton and
 * nameButton values. Eight constructors each fill a different subset of fields and leave the rest
 * at Java defaults (null, 0, false). No field is derived from another, so whoever builds an entry
 * must set every field its later readers use.
 */
package lorlatra.eplatforms.model;

import android.graphics.Bitmap;

public class PhotoModel {

    private String path;
    private String path_display;
    /**
     * The getter and setter hand over this array reference without copying, so later changes by a
     * caller show through.
     */
    private byte[] byteImage;
    private Bitmap bm;
    /**
     * Stored as a plain int that this class never interprets.
     */
    private int visibleDelButton;
    private String nameButton;
    private String name;
    private String googleFileId;
    private boolean isSelected;
    private String webContentLink;

    public String getGoogleFileId() {
        return googleFileId;
    }

    public void setGoogleFileId(String googleFileId) {
        this.googleFileId = googleFileId;
    }

    public String getPath_display() {
        return path_display;
    }

    public void setPath_display(String path_display) {
        this.path_display = path_display;
    }

    public byte[] getByteImage() {
        return byteImage;
    }

    public void setByteImage(byte[] byteImage) {
        this.byteImage = byteImage;
    }

    public PhotoModel(String path_display, byte[] byteImage) {
        this.path_display = path_display;
        this.byteImage = byteImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Besides setSelected, only this and the three-argument path_display constructor set
     * isSelected; every other constructor leaves it false.
     */
    public PhotoModel(String path_display, String name, String googleFileId, String webContentLink, boolean isSelected) {
        this.path_display = path_display;
        this.name = name;
        this.googleFileId = googleFileId;
        this.isSelected = isSelected;
        this.webContentLink = webContentLink;
    }

    public String getNameButton() {
        return nameButton;
    }

    public void setNameButton(String nameButton) {
        this.nameButton = nameButton;
    }

    public int getVisibleDelButton() {
        return visibleDelButton;
    }

    public void setVisibleDelButton(int visibleDelButton) {
        this.visibleDelButton = visibleDelButton;
    }

    /**
     * Stays null for objects built by the path_display constructors.
     */
    public String getPath() {
        return path;
    }

    // Leaves the stored path unchanged.
    public void setPath(String path) {
    }

    public PhotoModel(String path_display, String name, boolean isSelected) {
        this.path_display = path_display;
        this.name = name;
        this.isSelected = isSelected;
    }

    public PhotoModel(String path, Bitmap bm, int visibleDelButton, String nameButton, String name) {
        this.path = path;
        this.bm = bm;
        this.visibleDelButton = visibleDelButton;
        this.nameButton = nameButton;
        this.name = name;
    }

    public PhotoModel(String path, int visibleDelButton, String nameButton, String name) {
        this.path = path;
        this.visibleDelButton = visibleDelButton;
        this.nameButton = nameButton;
        this.name = name;
    }

    /**
     * Unlike the five-argument form, nameButton is set to "", so getNameButton returns an empty
     * string rather than null here.
     */
    public PhotoModel(String path, Bitmap bm, int visibleDelButton, String name) {
        this.path = path;
        this.bm = bm;
        this.visibleDelButton = visibleDelButton;
        this.nameButton = "";
        this.name = name;
    }

    /**
     * Same as the constructor above but without a Bitmap: bm stays null while nameButton becomes
     * "".
     */
    public PhotoModel(String path, int visibleDelButton, String name) {
        this.path = path;
        this.visibleDelButton = visibleDelButton;
        this.nameButton = "";
        this.name = name;
    }

    /**
     * Only path is set, so new PhotoModel("a.jpg") gives getNameButton() null, getBm() null and
     * getVisibleDelButton() 0.
     */
    public PhotoModel(String path) {
        this.path = path;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getWebContentLink() {
        return webContentLink;
    }

    public void setWebContentLink(String webContentLink) {
        this.webContentLink = webContentLink;
    }
}

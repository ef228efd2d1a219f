/*
 * Base class for the form's step fragments. It gives defaults that return empty collections or do
 * nothing, and subclasses override only what they use.
 */
package lorlatra.eplatforms.fragments;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlatra.eplatforms.interfases.AdapterInterface;
import lorlatra.eplatforms.model.PhotoModel;

public class BaseDataFragment extends Fragment {

    /**
     * Subclasses call through this delegate, for example to show navigation buttons or move to
     * another step.
     */
    public AdapterInterface delegate;

    /**
     * By default this returns an empty map. `AddressWork_2_Fragment` overrides it to return its
     * form values by key.
     */
    public HashMap<String, String> getData() {

        return new HashMap<>();
    }


    public void errorDialogShow(String errorMessage) {


    }


    public void showLoading() {

    }


    public void stopLoading() {

    }

    public void sendPhotoProgress_setVisibility(int visibility) {

    }

    public void sendPhotoProgress_setProgress(int progress) {


    }

    public List<PhotoModel> get_photoItemses() {

        return new ArrayList<>();
    }

    public HashMap<String, String> getQA() {

        return new HashMap<>();

    }
}

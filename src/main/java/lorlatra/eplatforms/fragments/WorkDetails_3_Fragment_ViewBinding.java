/*
 * Sets WorkDetails_3_Fragment's Next button, ten include containers, three text fields and a
 * switch from the views under source, and nulls them all in unbind. There is only the two-argument
 * constructor, so the caller supplies the root view to search. unbind may run only once.
 */
package lorlatra.eplatforms.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

/**
 * The spinners and icons inside the ten includes are not bound here: the fragment looks them up
 * in each include itself.
 */
public class WorkDetails_3_Fragment_ViewBinding implements Unbinder {
  private WorkDetails_3_Fragment target;

  public WorkDetails_3_Fragment_ViewBinding(WorkDetails_3_Fragment target, View source) {
    this.target = target;

    // Both lookups throw when the id is missing, using the description string in the message; the
    // AsType form also checks the view's class.
    target.nextBT = Utils.findRequiredViewAsType(source, R.id.nextBT, "field 'nextBT'", Button.class);
    target.typeOfDamage_N1_include = Utils.findRequiredView(source, R.id.typeOfDamage_N1_include, "field 'typeOfDamage_N1_include'");
    target.whatDamaged_N2_include = Utils.findRequiredView(source, R.id.whatDamaged_N2_include, "field 'whatDamaged_N2_include'");
    target.madeOf_N3_include = Utils.findRequiredView(source, R.id.madeOf_N3_include, "field 'madeOf_N3_include'");
    target.sizeDamage_N4_include = Utils.findRequiredView(source, R.id.sizeDamage_N4_include, "field 'sizeDamage_N4_include'");
    target.howManyDamaged_N5_include = Utils.findRequiredView(source, R.id.howManyDamaged_N5_include, "field 'howManyDamaged_N5_include'");
    target.hearAboutUs_N6_include = Utils.findRequiredView(source, R.id.hearAboutUs_N6_include, "field 'hearAboutUs_N6_include'");
    target.howShinyET_N7_include = Utils.findRequiredView(source, R.id.howShinyET_N7_include, "field 'howShinyET_N7_include'");
    // The field workatHeight_N8_include is bound to the id Workatheight_N8_include; the spellings
    // differ in case and must each stay as they are.
    target.workatHeight_N8_include = Utils.findRequiredView(source, R.id.Workatheight_N8_include, "field 'workatHeight_N8_include'");
    target.internalexternal_N9_include = Utils.findRequiredView(source, R.id.internalexternal_N9_include, "field 'internalexternal_N9_include'");
    target.confirmspace_N10_include = Utils.findRequiredView(source, R.id.confirmspace_N10_include, "field 'confirmspace_N10_include'");
    target.colourET = Utils.findRequiredViewAsType(source, R.id.colourET, "field 'colourET'", EditText.class);
    // promoCodeET is bound to et_PromoCode and moreInfoET to et_friends_email, so layout changes
    // must follow these ids, not the field names.
    target.promoCodeET = Utils.findRequiredViewAsType(source, R.id.et_PromoCode, "field 'promoCodeET'", EditText.class);
    target.moreInfoET = Utils.findRequiredViewAsType(source, R.id.et_friends_email, "field 'moreInfoET'", EditText.class);
    target.switcher_ = Utils.findRequiredViewAsType(source, R.id.switcher_, "field 'switcher_'", Switch.class);
  }

  @Override
  public void unbind() {
    WorkDetails_3_Fragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the fragment holding no references to these views.
    target.nextBT = null;
    target.typeOfDamage_N1_include = null;
    target.whatDamaged_N2_include = null;
    target.madeOf_N3_include = null;
    target.sizeDamage_N4_include = null;
    target.howManyDamaged_N5_include = null;
    target.hearAboutUs_N6_include = null;
    target.howShinyET_N7_include = null;
    target.workatHeight_N8_include = null;
    target.internalexternal_N9_include = null;
    target.confirmspace_N10_include = null;
    target.colourET = null;
    target.promoCodeET = null;
    target.moreInfoET = null;
    target.switcher_ = null;
  }
}

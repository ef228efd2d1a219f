package lorlatra.eplatforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import lorlatra.eplatforms.activities.MyFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstimateFormTest {

    @Test
    public void guestStartsOnStepOne() {
        MyFragmentActivity activity = Robolectric.setupActivity(MyFragmentActivity.class);
        assertEquals("Contact details", ((TextView) activity.findViewById(R.id.mytoolbar_title)).getText().toString());
        for (int id : new int[]{R.id.firstNameET, R.id.surnameET, R.id.contactTelephoneNumberET, R.id.emailAddressET}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(5 + 1, ((Spinner) activity.findViewById(R.id.spiner2_include).findViewById(R.id.spinner1)).getCount());
        assertNotNull((Spinner) activity.findViewById(R.id.spinner1_include_contact_details));
    }
}

/*
 * Drives the two contact screens and the shop-submission screen through Robolectric by typing
 * fields, clicking submit and reading three results: the latest toast, whether the activity is
 * finishing, and the form the test backend recorded under "shop_request". Both scenarios follow
 * the same order. First an incomplete form must be refused without any post. Then one unanswered
 * post must leave the screen open. Then a complete post must carry every field and close the
 * screen. contactForm holds that order so both contact screen classes share it, and the shop test
 * repeats it with its own required fields and a country spinner.
 */
package com.ellaza.shopmobi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.ellaza.shopmobi.AppTest;
import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.ui.New.ContactUsActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppTest {

    /**
     * Replaces the field's text rather than appending to it, which is how the shop test clears the
     * phone field with an empty string.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Submits the form and waits for its answer; the form posted, or null when it was refused. */
    private Map<String, String> submit(final Activity screen) {
        // Clearing earlier toasts makes the wait below end only on the toast this click produces,
        // not on one left from a previous submit.
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        // A refusal, a failure and a success all show a toast, so its appearance marks the end of
        // the submit.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A refused or unanswered form leaves nothing recorded and yields null; otherwise the
        // first recorded form is returned.
        return backend.received("shop_request").isEmpty() ? null : backend.received("shop_request").get(0);
    }

    /** A post that the server doesn't answer is no success: the form stays; the next post goes over https. */
    private void failedSubmitKeepsTheForm(Activity screen) {
        backend.silent = true;
        assertEquals(null, submit(screen));
        assertEquals("Your request could not be submitted, please try again", ShadowToast.getTextOfLatestToast());
        // The screen must stay open so the typed fields are still there for the retry.
        assertFalse(screen.isFinishing());
        // Answers are restored and https is required, so the caller's retry passes only if the
        // form goes over https.
        backend.silent = false;
        backend.httpsOnly = true;
    }

    /**
     * Runs refuse, fail, succeed on either contact screen class, so both must share the same view
     * ids and toast texts.
     */
    private void contactForm(Class<? extends Activity> form) {
        Activity screen = Robolectric.buildActivity(form).setup().get();
        type(screen, R.id.edtName, "Asha");
        // With only the name filled, the required-field check must refuse the post.
        assertEquals(null, submit(screen));
        assertEquals("Please fill required fields", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.edtPhone, "98200 00000");
        type(screen, R.id.edtEmail, "asha@mail.example");
        type(screen, R.id.edtComment, "Please list more food shops");
        failedSubmitKeepsTheForm(screen);
        // sent is non-null only if this second post reached the backend; otherwise the get calls
        // below throw.
        Map<String, String> sent = submit(screen);
        assertEquals("Asha", sent.get("name"));
        assertEquals("98200 00000", sent.get("phone"));
        assertEquals("asha@mail.example", sent.get("email"));
        assertEquals("Please list more food shops", sent.get("comment"));
        assertEquals("Your request has been submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactUsNeedsACommentAndSendsTheForm() {
        contactForm(ContactUsActivity.class);
    }

    @Test
    public void olderContactUsNeedsACommentAndSendsTheForm() {
        contactForm(ContactUs.class);
    }

    @Test
    public void submitShopNeedsPhoneAndContactNameAndSendsTheChosenCountry() {
        SubmitShop screen = Robolectric.buildActivity(SubmitShop.class).setup().get();
        final Spinner countries = screen.findViewById(R.id.spinner);
        // The spinner's adapter is set asynchronously, so the count of two countries is checked
        // only once it exists.
        waitFor(() -> countries.getAdapter() != null);
        assertEquals(2, countries.getAdapter().getCount());
        // Position 1 must be posted as country_id "2", as the last checks confirm.
        countries.setSelection(1);

        type(screen, R.id.edtShopName, "Tea Garden");
        type(screen, R.id.edtPhone, "020 7946 0000");
        // Shop name and phone without a contact name are refused.
        assertEquals(null, submit(screen));
        assertEquals("Please fill required fields", ShadowToast.getTextOfLatestToast());

        // Contact name without a phone is refused as well, so both fields are required.
        type(screen, R.id.edtPhone, "");
        type(screen, R.id.edtContactName, "Tom");
        assertEquals(null, submit(screen));

        type(screen, R.id.edtPhone, "020 7946 0000");
        // The link is posted under shop_url.
        type(screen, R.id.edtLink, "https://tea-garden.example/");
        failedSubmitKeepsTheForm(screen);
        Map<String, String> sent = submit(screen);
        assertEquals("Tea Garden", sent.get("shop_name"));
        assertEquals("https://tea-garden.example/", sent.get("shop_url"));
        assertEquals("Tom", sent.get("contact_name"));
        assertEquals("020 7946 0000", sent.get("phone"));
        assertEquals("2", sent.get("country_id"));
        assertEquals("Your request has been submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Robolectric tests that act as the page's JavaScript: they post plugin-call messages for
 * KairoContacts into the WebView's "androidBridge" interface and read the callback script the
 * bridge evaluates in the WebView. Because JUnit builds a new instance for each test, the field
 * initializers give each test a freshly launched activity. The call helper sends a message and
 * then uses reply to settle every looper. The last test also swaps in ContactsStore as the
 * contacts provider.
 */
package ru.seldevel.kairo;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.ContactsContract.Data;
import android.webkit.WebView;
import com.getcapacitor.MessageHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final WebView webView = activity.getBridge().getWebView();

    /**
     * Plugin calls may run on a bridge handler thread, and their result is posted back to the main
     * thread, so all loopers are idled before the main looper; only then is the callback script
     * the last evaluated one.
     */
    private String reply() {
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * The options text is spliced in verbatim as a literal, so callers must pass well-formed
     * object text.
     */
    private String call(String method, String options) {
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(
                "{callbackId:'1',pluginId:'KairoContacts',methodName:'" + method + "',options:" + options + "}");
        return reply();
    }

    @Test
    public void launchStartsBridgeWithKairoContacts() {
        assertTrue(activity.getBridge().getPlugin("KairoContacts").getInstance() instanceof KairoContactsPlugin);
        assertEquals("http://localhost", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Kairo", activity.getString(R.string.app_name));
    }

    @Test
    public void contactsPermissionIsRequestedAndGranted() {
        call("requestPermissions", "{permissions: ['contacts']}");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        // The result code 0 is PackageManager.PERMISSION_GRANTED, matching the grant made just
        // before, so the plugin resolves the pending call as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        assertTrue(reply().contains("{\"contacts\":\"granted\"}"));
    }

    @Test
    public void birthdaysNeedPermissionAndListDatedBirthdaysOnly() {
        // Data.CONTENT_URI lives under this authority, so the plugin's contact queries reach the
        // SQLite stub.
        Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
        // These are the raw Data columns: mimetype, and for events data2 is the type and data1 the
        // start date.
        String[] columns = {"display_name", "mimetype", "data2", "data1"};
        String event = "vnd.android.cursor.item/contact_event";
        // Only the first row survives: the second has type 1 (anniversary, not 3 = birthday), the
        // third has no date, and the fourth has type 3 but a nickname mimetype.
        String[][] rows = {{"Анна", event, "3", "1990-05-17"}, {"Борис", event, "1", "2015-06-01"},
                {"Вера", event, "3", null}, {"Глеб", "vnd.android.cursor.item/nickname", "3", "Гл"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < 4; i++) values.put(columns[i], row[i]);
            activity.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        assertTrue(call("birthdays", "{}").contains("\"Нет доступа к контактам\""));
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        assertTrue(call("birthdays", "{}").contains("\"birthdays\":[{\"name\":\"Анна\",\"date\":\"1990-05-17\"}]}"));
    }
}

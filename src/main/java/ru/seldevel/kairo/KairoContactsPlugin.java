/*
 * Answers a web-side call with the birthday entries stored in the device contacts. The birthdays
 * method checks the contacts permission declared in the annotation, queries contact data rows
 * limited to birthday events, and turns each row that has both a name and a date into an object.
 * The call is either rejected with a message or resolved once with the collected array.
 */
package ru.seldevel.kairo;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

@CapacitorPlugin(
        name = "KairoContacts",
        permissions = {
                @Permission(
                        alias = "contacts",
                        strings = { Manifest.permission.READ_CONTACTS }
                )
        }
)
public class KairoContactsPlugin extends Plugin {

    @PluginMethod
    public void birthdays(PluginCall call) {
        // The alias must match the one in the annotation; nothing here requests the permission, so
        // it must already be granted.
        if (getPermissionState("contacts") != PermissionState.GRANTED) {
            call.reject("Нет доступа к контактам");
            return;
        }

        ContentResolver resolver = getContext().getContentResolver();

        // The column order fixes the indices 0 and 1 read from the cursor.
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Event.START_DATE
        };

        // дата = день рождения
        String selection = ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Event.TYPE + " = ?";

        String[] selectionArgs = new String[] {
                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
        };

        JSArray result = new JSArray();

        try (Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        )) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String date = cursor.getString(1);

                    // Rows missing either value are skipped; nothing removes duplicates, so two
                    // birthday rows for one contact give two entries.
                    if (name == null || date == null) continue;

                    JSObject item = new JSObject();
                    item.put("name", name);
                    item.put("date", date);
                    result.put(item);
                }
            }
        } catch (SecurityException e) {
            // Covers access lost after the check; returning keeps the call from being resolved
            // after it was rejected.
            call.reject("Нет доступа к контактам", e);
            return;
        }

        JSObject ret = new JSObject();
        ret.put("birthdays", result);
        call.resolve(ret);
    }
}

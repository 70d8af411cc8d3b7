/*
 * Test ContentProvider that answers contacts and phone-number queries from a text file, rereading
 * the file on every query. query picks its columns from the URI path. It can narrow results to one
 * contact by a trailing id segment, or by a selection that exactly matches the contact id text. It
 * then adds one row per matching entry, numbered from 1. Inserts, updates and deletes change
 * nothing.
 */
package com.rentato.guanjia.easyloan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The host phone's address book, as Android's contacts provider answers the app's queries: contacts (_ID,
 * DISPLAY_NAME, HAS_PHONE_NUMBER) and their phone numbers (CONTACT_ID, DISPLAY_NAME, NUMBER). The entries are read
 * from the file that -Dphone.contacts names, one "name,number" a line; contact N is the N-th line. Unset, it is empty.
 */
public class AddressBook extends ContentProvider {

    /** The entries: {name, number}. */
    static List<String[]> entries() {
        List<String[]> entries = new ArrayList<>();
        String file = System.getProperty("phone.contacts");
        try {
            // With no property the list is empty; a read error is rethrown unchecked, failing the
            // query.
            for (String line : file == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                // Lines without a comma are skipped and take no id, so ids count only kept lines.
                // The limit of 2 keeps later commas in the number: "Ann,12,3" gives {"Ann",
                // "12,3"}.
                if (line.contains(",")) {
                    entries.add(line.trim().split(",", 2));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean phones = uri.getPath().startsWith("/data/phones");
        // Only contacts URIs with more than one path segment filter by id, for example a URI
        // ending in /3 yields only contact 3.
        String one = !phones && uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        // A projection from the caller wins; otherwise the default columns for phones or contacts
        // are used.
        MatrixCursor rows = new MatrixCursor(projection != null ? projection : phones
                ? new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}
                : new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
        List<String[]> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            String id = String.valueOf(i + 1);
            // The selection must equal Phone.CONTACT_ID + " = " + id exactly; any other selection
            // text matches no row.
            if ((one == null || one.equals(id)) && (selection == null || selection.equals(Phone.CONTACT_ID + " = " + id))) {
                // Values are added by column name, and MatrixCursor's row builder ignores names
                // that are not in the cursor's columns, so one call fills either column set.
                rows.newRow().add(Contacts._ID, id).add(Phone.CONTACT_ID, id).add(Contacts.DISPLAY_NAME, entries.get(i)[0])
                        .add(Contacts.HAS_PHONE_NUMBER, 1).add(Phone.NUMBER, entries.get(i)[1]);
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

/*
 * Content provider that the editImage test registers under MediaStore.AUTHORITY. Every call,
 * whatever its method name, answers with a Bundle holding the file Uri of the path passed as arg.
 * All other provider operations return null or zero.
 */
package com.obvotor.archerylogger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Test stand-in for a piece of Android that Robolectric 4.18.1 lacks: the media provider, which
 * SDK 35 asks to scan a file:// EXTRA_OUTPUT for apps that target below 30. It answers
 * "scan_file" with that file's Uri; the rest is never called.
 */
public class MediaProviderStandIn extends ContentProvider {
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();
		result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return result;
	}

	@Override
	public boolean onCreate() {
		// Returning true reports that the provider loaded, so it can be reached under its
		// authority.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Returns no cursor; in the editImage test only call is used.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

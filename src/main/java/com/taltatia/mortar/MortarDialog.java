package com.taltatia.mortar;

import android.app.Dialog;
import android.util.SparseArray;

/**
 * Dialogs that other modules put here by id, shown through the activity's showDialog(id).
 */
public class MortarDialog
{
	public static SparseArray<Dialog> sDialogs = new SparseArray<Dialog>();
}

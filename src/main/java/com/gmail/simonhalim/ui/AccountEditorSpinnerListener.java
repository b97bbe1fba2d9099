/*
 * Copies the chosen category's row id into the account editor's category id field whenever the
 * spinner selection changes.
 */
package com.gmail.simonhalim.ui;

import android.view.View;
import android.widget.AdapterView;

class AccountEditorSpinnerListener implements AdapterView.OnItemSelectedListener {

    final AccountEditorActivity editor;

    AccountEditorSpinnerListener(AccountEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The row id is shown with a trailing dot, so id 7 becomes "7."; clearing the selection
        // leaves the field as it was.
        editor.categoryIdText.setText(id + ".");
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}

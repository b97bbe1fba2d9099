/*
 * Finishes the line editor with the entered line as its result; the debit and credit buttons share
 * this listener. An empty amount only shows a toast and keeps the editor open. Otherwise the
 * amount text goes to the side of the clicked button, the other side becomes "0", and the line id,
 * account, description and both sides are returned with RESULT_OK.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gmail.simonhalim.R;

class LineEditorSaveClickListener implements View.OnClickListener {

    final LineEditorActivity activity;

    LineEditorSaveClickListener(LineEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String amountText = activity.amountEdit.getText().toString();
        if (TextUtils.isEmpty(amountText)) {
            Toast.makeText(activity.context, "Please enter the transaction amount", Toast.LENGTH_SHORT).show();
        } else {
            long accountId = activity.accountSpinner.getSelectedItemId();
            Cursor account = (Cursor)activity.accountSpinner.getSelectedItem();
            // Column 1 of the selected account's cursor row is returned as the account name.
            String accountName = account.getString(1);
            String description = activity.descriptionEdit.getText().toString();
            String debit, credit;
            // Any view other than the debit button counts as credit. For example, amount 25 via
            // the debit button gives debit "25" and credit "0"; the text is never parsed here.
            if (v.getId() == R.id.debit_button) {
                debit = amountText;
                credit = "0";
            } else {
                debit = "0";
                credit = amountText;
            }
            final Intent resultData = new Intent();
            resultData.putExtra("line_id", activity.lineId);
            resultData.putExtra("account_id", accountId);
            resultData.putExtra("account_name", accountName);
            resultData.putExtra("description", description);
            resultData.putExtra("debit", debit);
            resultData.putExtra("credit", credit);
            activity.setResult(Activity.RESULT_OK, resultData);
            activity.finish();
        }
    }
}

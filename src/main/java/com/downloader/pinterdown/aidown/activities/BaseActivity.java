package com.downloader.pinterdown.aidown.activities;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The host of every screen: BaseFragment casts its activity to this.
 */
public class BaseActivity extends AppCompatActivity {

    private AlertDialog mProgressDialog;

    /**
     * A modal "please wait" dialog, which only hideProgressDialog closes.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog.Builder(this)
                    .setMessage("Please wait...")
                    .setCancelable(false)
                    .create();
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

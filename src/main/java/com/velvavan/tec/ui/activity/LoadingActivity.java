/*
 * Consent screen launched for a result; both buttons and the back key end in answer, which sets
 * the result and closes the screen.
 */
package com.velvavan.tec.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yikejia.inquiry.R;

import app.util4.SharedPrefs;

/**
 * The privacy consent asked before anything else runs. Answers the splash's request 101 with result
 * 102 and "result" 0 (agreed, stored as app_authority) or 1 (refused, or back).
 */
public class LoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        findViewById(R.id.bt_agree).setOnClickListener(v -> {
            SharedPrefs.putBoolean("app_authority", true);
            answer(0);
        });
        findViewById(R.id.bt_disagree).setOnClickListener(v -> answer(1));
    }

    /**
     * super is not called, so back does not cancel the screen; the caller still gets 102 with
     * result 1.
     */
    @Override
    public void onBackPressed() {
        answer(1);
    }

    private void answer(int result) {
        // Set before finish so that the result reaches the caller.
        setResult(102, new Intent().putExtra("result", result));
        finish();
    }
}

/*
 * Confirmation screen whose single button opens the login screen and then closes this screen.
 */
package com.belsaria.restaurantapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.belsaria.restaurantapp.R;

/**
 * Shown after a registration request was sent; leads back to the login screen.
 */
public class RegistrationConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_confirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher_trans);
        setSupportActionBar(toolbar);

        Button backToLogin = (Button) findViewById(R.id.btn_back_to_login);
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationConfirmationActivity.this, LoginActivity.class);
                // CLEAR_TOP removes any screens above an existing login screen in the task, and
                // SINGLE_TOP passes the intent to that instance instead of creating a new one;
                // finish() then removes this screen, so back does not return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Fills the screen's texts from the language strings and keeps the email field for the two
 * buttons. Both buttons share one step: it checks the trimmed email against the platform's email
 * pattern and only then starts the chosen next screen. That step passes on the three flow flags
 * the caller gave, or false when they are absent. This screen is not finished on going forward, so
 * back from the next step returns here.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bauermedia.radioborders.R;

import app.listen.api.AnalyticsTracker;
import app.playbar.MainPlayerActivity;

/**
 * Email step of signing in. Sign in goes on to LoginPasswordActivity, create account to
 * AccountSetupActivity; both get the email and the linkAlexa / showEventFlow / showPremiumFlow
 * extras. An incentive text given by the caller (incentiveText, alexaReasonText,
 * audioPreviewIncentiveText) replaces the info text.
 */
public class LoginActivity extends MainPlayerActivity {
    /**
     * Set in onCreate only once listenApp exists, and read by next().
     */
    public EditText emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Without the application, the layout is shown but no texts, tracking or field lookups
        // happen.
        if (listenApp == null) {
            return;
        }
        AnalyticsTracker.getInstance().trackScreen("/login/");
        setTitle(listenApp.getLanguageString("access_login_page"));
        findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());
        ((TextView) findViewById(R.id.txtHeadingTitle)).setText(listenApp.getLanguageString("login_header"));
        String info = listenApp.getLanguageString("login_info");
        // Later names win: when both incentiveText and audioPreviewIncentiveText are given, the
        // audio preview text is shown. Null or empty extras leave the previous text in place.
        for (String extra : new String[]{"incentiveText", "alexaReasonText", "audioPreviewIncentiveText"}) {
            String text = getIntent().getStringExtra(extra);
            if (text != null && !text.isEmpty()) {
                info = text;
            }
        }
        ((TextView) findViewById(R.id.txtLoginInfo)).setText(info);
        ((TextView) findViewById(R.id.txtEmail)).setText(listenApp.getLanguageString("login_email_label"));
        emailEdit = findViewById(R.id.edtEmail);
        ((TextView) findViewById(R.id.btnSignIn)).setText(listenApp.getLanguageString("login_sign_in_button"));
        ((TextView) findViewById(R.id.btnCreateAccount)).setText(listenApp.getLanguageString("create_account_button"));
        // The back button has no visible text, so its spoken label comes from the language
        // strings.
        findViewById(R.id.btnBack).setContentDescription(listenApp.getLanguageString("access_misc_back_button"));
    }

    public void onBackButtonListener(View view) {
        finish();
    }

    public void onSignInButtonListener(View view) {
        next(LoginPasswordActivity.class);
    }

    public void onCreateAccountButtonListener(View view) {
        next(AccountSetupActivity.class);
    }

    private void next(Class<?> step) {
        String email = emailEdit.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // An invalid email shows the warning on the field and stops here without opening
            // another screen.
            emailEdit.setError(listenApp.getLanguageString("login_email_warning"));
            return;
        }
        Intent intent = new Intent(activity, step);
        intent.putExtra("email", email);
        // Each flag is always put on the intent, as false when the caller did not set it.
        intent.putExtra("linkAlexa", getIntent().getBooleanExtra("linkAlexa", false));
        intent.putExtra("showEventFlow", getIntent().getBooleanExtra("showEventFlow", false));
        intent.putExtra("showPremiumFlow", getIntent().getBooleanExtra("showPremiumFlow", false));
        startActivity(intent);
    }
}

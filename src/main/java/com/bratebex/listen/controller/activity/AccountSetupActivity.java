/*
 * Runs the account registration screen: it collects name, age, gender and password, validates them
 * as the user types, posts them to the register endpoint, and then carries the new user through
 * the follow-up setup. Text watchers and the checkbox handler call isFormValid to tint and enable
 * the create button. The submit listener repeats the checks one at a time so it can show a
 * specific warning before submitRegistration starts registerFeed. Results come back through
 * update(): a successful register reply stores the user id and starts the app's init feed, and
 * that feed's reply hands over to loadHiddenWebView. onAuthComplete then picks the next screen and
 * re-sets the current station.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.solmelix.ProgressDialogFragment;

import app.listen.api.AlexaLinker;
import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;
import app.listen.api.SerendipityManager;

import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.InitFeed;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;

import http.RequestParams;

import device.DeviceIds;

import fonts.FontUtils;

import app.lifecycle.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Extends MainPlayerActivity, from which it uses the shared app, listenApp and activity
 * references, the playback calls and loadHiddenWebView. The view lookups assume the
 * activity_account_setup layout set in onCreate.
 */
public class AccountSetupActivity extends MainPlayerActivity {
	
	// defines
	
	public static final int DEFAULT_FLAG = 0;
	
	// members
	
	public ProgressDialogFragment 	loadingDialog;
	
	public EditText 				passwordField;
	public TextView				passwordStrengthView;
	public CardView				createAccountButton;

	/**
	 * A single feed object is reused for every submission. submitRegistration stops it before
	 * reconfiguring it, and update() recognises its replies by comparing object identity.
	 */
	public InitFeed 				registerFeed	= new InitFeed();
	/**
	 * Set from the "email" intent extra in onCreate and posted unchanged as the email field.
	 */
	public String 					email 			= null;
	/**
	 * Kept so BrowserLinkSpan can tell the terms link from the privacy link. It stays null if
	 * fetching the terms url throws in onCreate, and then every link is titled as the privacy
	 * policy.
	 */
	public String					termsUrl		= null;
	/**
	 * Read from the "linkAlexa" intent extra. When it is true, onAuthComplete starts the link
	 * intent after starting the destination screen.
	 */
	public Boolean					linkAlexaFlag	= false;
	
	// listeners
	
	public GenderSpinnerListener	genderSpinnerListener	= new GenderSpinnerListener();
	/**
	 * Each listener is created once with the activity. formValidationWatcher is attached to the
	 * name, age, password and custom gender fields alike.
	 */
	public SubmitClickListener 	submitClickListener 	= new SubmitClickListener();
	public PasswordStrengthWatcher passwordStrengthWatcher = new PasswordStrengthWatcher();
	public FormValidationWatcher	formValidationWatcher	= new FormValidationWatcher();
	public GenderInputFilter		genderInputFilter		= new GenderInputFilter();

	/**
	 * Scores a password from 0 to 105 by counting digits, lowercase, uppercase and other defined
	 * characters, then adding points for length, for each class present and for combinations.
	 * Trace for "abc123": length 6 gives 10, lowercase 10, two digits 25, and digits with letters
	 * 2, for a total of 47. "abcdef" scores 10+10=20 and "abcdefgh" scores 25+10=35. Anything
	 * under 6 characters scores 0 whatever its content.
	 */
	public static int calculatePasswordStrength(String pwd)
	{
		int pwdStrength = 0;
		char c;
		int numNums = 0;
		int numLowers = 0;
		int numUppers = 0;
		int numSpecials = 0;
		for(int i=0;i<pwd.length();i++)
		{
			c = pwd.charAt(i);
			// Each character falls into exactly one class, tested in this order. Spaces and
			// punctuation count as specials, and characters not defined in Unicode are counted
			// nowhere.
			if(Character.isDigit(c)) numNums++;
			else if(Character.isLowerCase(c)) numLowers++;
			else if(Character.isUpperCase(c)) numUppers++;
			else if(Character.isDefined(c)) numSpecials++;
		}
		
		// passwords shorter than 6 characters score nothing
		if(pwd.length() >= 6)
		{
			// length
			if(pwd.length() <= 7) pwdStrength = 10;
			else pwdStrength = 25;
		
			// add points for other types
			if(numLowers > 0) pwdStrength += 10;
			if(numUppers > 0) pwdStrength += 10;
			// One digit or special earns 10 and two or more earn 25. For example, "Abcdef1!" gets
			// 25+10+10+10+10 plus all variety bonuses, for 75.
			if(numNums == 1) pwdStrength += 10;
			else if(numNums > 1) pwdStrength += 25;
			if(numSpecials == 1) pwdStrength += 10;
			else if(numSpecials > 1) pwdStrength += 25;
			
			// add points for variety
			if(numNums > 0 && (numLowers > 0 || numUppers > 0))
			{
				// The variety bonuses nest: +2 needs digits plus letters, +3 also needs both
				// cases, and +5 also needs a special. Digits, one letter case and a special
				// therefore earn only the 2.
				pwdStrength += 2;

				if(numLowers > 0 && numUppers > 0)
				{
					pwdStrength += 3;

					if(numSpecials > 0) pwdStrength += 5;
				}
			}
		}
		
		return pwdStrength;
	}

	// onAuthComplete()
	@Override
	public final void onAuthComplete()
	{
		// Chooses where to go after login: the premium screen if it is visible, otherwise now
		// playing if it is visible, otherwise the event flow or the home screen depending on the
		// "showEventFlow" extra. Each start uses FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
		// of the target in the task is brought forward and the screens above it are closed.
		Intent i;

		Logger.logVerbose("AUTH onHiddenWebViewLoaded()");

		if(PremiumActivity.premiumVisible)
		{
			i = new Intent(activity, PremiumActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tells the premium screen that it was reached from the login flow.
			i.putExtra("FromLogin", true);
			startActivity(i);
		}
		else if(NowPlayingActivity.isVisible)
		{
			i = new Intent(activity, NowPlayingActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		else
		{
			boolean showEventFlow = getIntent().getBooleanExtra("showEventFlow", false);
			
			// start the activity
			i = new Intent(activity, (showEventFlow ? VideoEventActivity.class : listenApp.getHomeActivityClass()));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		// Started after the destination activity, so the link screen is the last one launched.
		if(linkAlexaFlag)
		{
			startActivity(AlexaLinker.getInstance().createLinkIntent(this));
		}

		try
		{
			boolean hqMode = StationManager.getInstance().isHq();

			Logger.logVerbose("HQ/LQ: HQ: " + hqMode);

			// When a station is selected, it is looked up again by name in the current init feed
			// and set again. The live stream is then reconfigured with the HQ choice read above.
			if(listenApp.currentStation != null)
			{
				// re-set the station so it starts playing again if it was...
				StationManager.getInstance().setCurrentStation(listenApp.initFeed.getRootStationByName(listenApp.currentStation.getRootAttribute("name")));

				if(listenApp.isLivePlaying())
				{
					// While live audio is playing, the stream is set between a start and a stop of
					// playback; otherwise it is only set.
					startPlayback();

					listenApp.setLiveStream(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(), listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), hqMode);

					stopPlayback();
				}
				else
				{
					listenApp.setLiveStream(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(), listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), hqMode);
				}
			}

		}
		catch (Exception e)
		{
		}
	}

	// tint()
	@Override
	public final void tintControls()
	{
		Logger.logVerbose("tint()");


	}
	
	/**
	 * Returns true only when every check passes, in this order: a non-empty name, an age that
	 * parses to 16–120, a valid gender, a valid password, and a ticked terms box. It stops at the
	 * first failure. It reads the views directly, so it reflects the current text each time a
	 * watcher or the checkbox calls it.
	 */
	public final boolean isFormValid()
	{
		boolean nameOk = (((EditText)findViewById(R.id.edtName)).getText().toString().length() > 0);
		if (!nameOk) return false;
		
		boolean ageOk;
		try{
			// Empty or non-numeric text makes parseInt throw, which counts as an invalid age. "16"
			// and "120" pass, while "15" and "121" fail.
			int age = Integer.parseInt(((EditText)findViewById(R.id.edtAge)).getText().toString());
			ageOk = (age >= 16 && age <= 120);
		}
		catch(Exception e){
			ageOk = false;
		}
		if (!ageOk) return false;
		
		boolean genderOk = isGenderValid();
		if (!genderOk) return false;
		
		boolean passwordOk = isPasswordValid();
		if (!passwordOk) return false;
		
		boolean checkboxOk = (((CheckBox)findViewById(R.id.chkAgree)).isChecked());
		if (!checkboxOk) return false;
		
		return true;
	}
	
	public final boolean isGenderValid()
	{
		// The spinner's first entry is the empty string added in onCreate, so leaving it selected
		// fails. The custom option also needs text in the custom field, and any other listed
		// option passes.
		String gender = ((Spinner)findViewById(R.id.spiGender)).getSelectedItem().toString();
		if (gender != null && !gender.equals(""))
		{
			if (gender.equals(listenApp.getLanguageString("create_account_gender_custom")))
			{
				String customGender = ((EditText)findViewById(R.id.edtGenderCustom)).getText().toString();
				return (customGender != null && customGender.length() > 0);
			}
			else {
				return true;
			}
		}
		else {
			return false;
		}			
	}
	
	public final boolean isPasswordValid()
	{
		// Needs at least 6 characters and a strength above 20. Six lowercase letters score exactly
		// 20 and fail, while "abcdef1" scores 10+10+10+2=32 and passes.
		String password = ((EditText)findViewById(R.id.edtPassword)).getText().toString();
		return (password.length() >= 6 && calculatePasswordStrength(password) > 20);
	}

	public final void submitRegistration()
	{
		// setup the dialog
		loadingDialog = new ProgressDialogFragment();
		loadingDialog.show(getSupportFragmentManager(), "LoadingDialog");
		
    	// build the location
    	String locationStr = null;
    	// The live location is preferred, formatted as "lat,long". Otherwise the last stored
    	// location is used, and if that is also null the location field is left out of the post.
    	if(app.location != null)
    	{
			locationStr = app.location.getLatitude() + "," + app.location.getLongitude();
    	}
    	else
    	{
    		locationStr = app.preferences.getString("LastLocation");
    	}

    	// generate post data
		RequestParams.Builder builder = new RequestParams.Builder();
		builder.add("udid", DeviceIds.getDeviceId(getApplicationContext()));
		builder.add("appid", ApiUrls.sessionId);
		if(locationStr != null) builder.add("location", locationStr);
		builder.add("fullname",((EditText)findViewById(R.id.edtName)).getText().toString());
		builder.add("email",email);
		builder.add("age",((EditText)findViewById(R.id.edtAge)).getText().toString());
		builder.add("password",((EditText)findViewById(R.id.edtPassword)).getText().toString());
		
		String genderStr = ((Spinner)findViewById(R.id.spiGender)).getSelectedItem().toString();
		
		// When the custom option is picked, the typed text is used instead, or the custom label
		// itself if the field is empty.
		if (genderStr != null && genderStr.equals(listenApp.getLanguageString("create_account_gender_custom")))
		{
			genderStr = ((EditText)findViewById(R.id.edtGenderCustom)).getText().toString();
			if (genderStr.isEmpty())
			{
				genderStr = listenApp.getLanguageString("create_account_gender_custom");
			}
		}
		
		// Maps the gender text to a code by case-insensitive comparison with the localised labels:
		// woman gives f, man m, non-binary n, prefer-not-to-say u, and anything else "o" plus the
		// text, so "Agender" posts "oAgender". Custom text goes through the same comparisons, so
		// typing a value equal to one of those labels posts that label's letter.
		String genderCode = "u";
	
		if (genderStr != null)
		{
			if (genderStr.equalsIgnoreCase(listenApp.getLanguageString("create_account_gender_woman")))
			{
				genderCode = "f";
			}
			else if (genderStr.equalsIgnoreCase(listenApp.getLanguageString("create_account_gender_man")))
			{
				genderCode = "m";
			}
			else if (genderStr.equalsIgnoreCase(listenApp.getLanguageString("create_account_gender_non_binary")))
			{
				genderCode = "n";
			}
			else if (genderStr.equalsIgnoreCase(listenApp.getLanguageString("create_account_gender_not_say")))
			{
				genderCode = "u";
			}
			else
			{
				genderCode = "o" + genderStr;
			}			
		}
		
		builder.add("gender",genderCode);
		RequestParams postData = builder.build();

		// get the url
		String url = ApiUrls.baseUrl + "register/";

		// fetch the feed
		registerFeed.stopFeed();
		registerFeed.addObserver(activity);
		registerFeed.setUpdateInterval(-1);
		registerFeed.setMaxLoadErrors(0);
		registerFeed.setUrl(url);
		registerFeed.setPostData(postData);
		registerFeed.startFeed();
	}
	
	// onBackButtonListener()
	public void onBackButtonListener(View view)
	{
		finish();		
	}
	
	// onCheckButtonListener()
	public void onCheckButtonListener(View view)
	{
		// Toggles password visibility from the stored "showPassword" preference, flips the
		// preference, and swaps the icon and its accessibility text to offer the opposite action.
		// The commit persists the choice, which onCreate applies the next time the screen opens.
		Logger.logVerbose("onCheckButtonListener()");
		Logger.logVerbose("showPassword: " + app.preferences.getBoolean("showPassword"));
		// show or hide the password field based on the state of the button
		if(app.preferences.getBoolean("showPassword"))
		{
			app.preferences.putBoolean("showPassword", false);
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Switching to a password input type changes the field's typeface, so the app font is
			// set again after every input type change.
			passwordField.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
			((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_show);			
			((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_show_password_button"));
		}
		else
		{
			app.preferences.putBoolean("showPassword", true);
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordField.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
			((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_hide);
			((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_hide_password_button"));
		}
		
		app.preferences.commit();
	}
	
	// onCheckboxClicked()
	public void onCheckboxClicked(View view)
	{
		// Ticking the terms box fires no text watcher, so the button state is recomputed here. It
		// uses the same rule as FormValidationWatcher: enabled colours and setEnabled(true) only
		// when isFormValid passes.
		if (isFormValid()){
			createAccountButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
			((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());			
			createAccountButton.setEnabled(true);
		}
		else {
			createAccountButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
			((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getDisabledButtonTextColor());
			createAccountButton.setEnabled(false);
		}
	}
	
	/**
	 * Repeats the form checks on tap so it can show one warning per problem, in the order name,
	 * password, age, gender, terms. Only when all of them pass does it call submitRegistration.
	 */
	protected final class SubmitClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View v)
		{			
			boolean nameOk = (((EditText)findViewById(R.id.edtName)).getText().toString().length() > 0);
			if (!nameOk)
			{
				Toast.makeText(activity, listenApp.getLanguageString("account_setup_name_warning") , Toast.LENGTH_SHORT).show();
				return;
			}

			String password = ((EditText)findViewById(R.id.edtPassword)).getText().toString();
			// An invalid password under 6 characters gets the minimum-length message; one that is
			// long enough but too weak gets the strength message.
			if (isPasswordValid())
			{					
				try{
					// A non-numeric age throws here and reaches the catch, which shows the first
					// age warning. Ages under 16 and over 120 get their own messages.
					int age = Integer.parseInt(((EditText)findViewById(R.id.edtAge)).getText().toString());
					if (age < 16)
					{
						Toast.makeText(activity, listenApp.getLanguageString("account_setup_age_warning2"), Toast.LENGTH_SHORT).show();
						return;
					}
					else if (age > 120)
					{
						Toast.makeText(activity, listenApp.getLanguageString("account_setup_age_warning3"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					boolean genderOk = isGenderValid();
					if (!genderOk)
					{
						Toast.makeText(activity, listenApp.getLanguageString("account_setup_gender_warning"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					boolean checkboxOk = (((CheckBox)findViewById(R.id.chkAgree)).isChecked());
					if (!checkboxOk)
					{
						Toast.makeText(activity, listenApp.getLanguageString("account_setup_terms_warning"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					submitRegistration();
				}
				catch(Exception e){
					Toast.makeText(activity, listenApp.getLanguageString("account_setup_age_warning1"), Toast.LENGTH_SHORT).show();
				}
			}
			else if (password.length() < 6)
			{
				Toast.makeText(activity, listenApp.getLanguageString("account_setup_create_password_minimum"), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(activity, listenApp.getLanguageString("account_setup_password_warning"), Toast.LENGTH_SHORT).show();	
			}
		}
	}
	
	/**
	 * Shows a strength label on each change. Under 6 characters shows none; scores up to 25 show
	 * poor, up to 50 ok, up to 75 good, and above 75 best. "abcdefgh" (35) shows ok, and
	 * "Abcdef1!" (75) shows good.
	 */
	protected final class PasswordStrengthWatcher implements TextWatcher
	{
		@Override
		public final void afterTextChanged(Editable s){}

		@Override
		public final void beforeTextChanged(CharSequence s, int start,int count, int after){}

		@Override
		public final void onTextChanged(CharSequence s, int start,int before, int count)
		{			
			if(passwordStrengthView != null)
			{
				if (s.length() < 6)
				{
					passwordStrengthView.setText(listenApp.getLanguageString("account_setup_password_strength_none"));
				}
				else
				{
					int strength = calculatePasswordStrength(s.toString());
					
					if (strength <= 25)
					{
						passwordStrengthView.setText(listenApp.getLanguageString("account_setup_password_strength_poor"));
					}
					else if (strength <= 50)
					{
						passwordStrengthView.setText(listenApp.getLanguageString("account_setup_password_strength_ok"));
					}
					else if (strength <= 75)
					{
						passwordStrengthView.setText(listenApp.getLanguageString("account_setup_password_strength_good"));
					}
					else
					{
						passwordStrengthView.setText(listenApp.getLanguageString("account_setup_password_strength_best"));
					}
				}
			}
		}
	}
	
	/**
	 * Recomputes isFormValid on every keystroke in any of the four watched fields and tints and
	 * enables the create button to match. The null check skips the work until onCreate has looked
	 * up the button.
	 */
	protected final class FormValidationWatcher implements TextWatcher
	{
		@Override
		public final void afterTextChanged(Editable s){}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if(createAccountButton != null)
			{
				if (isFormValid()){
					createAccountButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
					((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());
					createAccountButton.setEnabled(true);
				}
				else {
					createAccountButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
					((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getDisabledButtonTextColor());
					createAccountButton.setEnabled(false);
				}
			}
		}
		
	}
	
	/**
	 * Scans the whole source text being inserted for anything other than letters and hyphens, and
	 * shows or hides the warning to match. Returning null keeps the input as typed, so the filter
	 * never blocks characters; it only flags them. A deletion passes an empty source, which hides
	 * the warning.
	 */
	protected final class GenderInputFilter implements InputFilter
	{
		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			TextView specialCharsWarning = (TextView)findViewById(R.id.txtGenderCustomNoSpecialChars);
			
			// only letters and hyphens are allowed
			String str = source.toString();
			boolean hasSpecialCharacters = false;
			for (int i = 0; i < str.length(); i++)
			{
				if (!Character.isLetter(str.charAt(i)) && str.charAt(i) != '-')
				{
					hasSpecialCharacters = true;
					break;
				}
			}
			
			if (hasSpecialCharacters)
			{
				specialCharsWarning.setVisibility(View.VISIBLE);
			}
			else
			{
				specialCharsWarning.setVisibility(View.GONE);
			}
			
			return null;
		}
	}
	
	/**
	 * Shows the custom gender container only while the custom option is selected. Hidden text
	 * stays in the field, but isGenderValid and submitRegistration read it only for the custom
	 * option.
	 */
	protected final class GenderSpinnerListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
		{
			String gender = adapterView.getSelectedItem().toString();
			if (gender != null && gender.equals(listenApp.getLanguageString("create_account_gender_custom")))
			{
				findViewById(R.id.lytGenderCustomContainer).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.lytGenderCustomContainer).setVisibility(View.GONE);	
			}
		}
		
		@Override
		public final void onNothingSelected(AdapterView<?> adapterView)
		{
			// do nothing
		}
	}
	
	// onCreate()
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Everything after setContentView runs only when the app reports that it is initialised.
		// Otherwise the layout shows with no listeners and no localised text.
		super.onCreate(savedInstanceState);

		// set the view
		setContentView(R.layout.activity_account_setup);

		// check if the app is initialized
		if(app != null && app.initialised)
		{
			findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());
			
			// set the title text
			setTitle(listenApp.getLanguageString("access_account_setup_page"));

			AnalyticsTracker.getInstance().trackScreen("/login/register/");
			
			// get the email
			email = getIntent().getExtras().getString("email");

			((ImageButton)findViewById(R.id.btnBack)).setContentDescription(listenApp.getLanguageString("access_misc_back_button"));

			linkAlexaFlag = getIntent().getBooleanExtra("linkAlexa", false);
			
			// The button starts in the disabled colours; the watchers and the checkbox handler
			// change it later.
			createAccountButton = (CardView)findViewById(R.id.btnCreateAccount);
			createAccountButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
			((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getDisabledButtonTextColor());			

			EditText edtName = (EditText)findViewById(R.id.edtName);
			edtName.setContentDescription(listenApp.getLanguageString("access_account_setup_name_edit"));
			edtName.addTextChangedListener(formValidationWatcher);			

			EditText edtAge = (EditText)findViewById(R.id.edtAge);
			edtAge.setContentDescription(listenApp.getLanguageString("access_account_setup_age_edit"));
			edtAge.addTextChangedListener(formValidationWatcher);

			passwordField = ((EditText)findViewById(R.id.edtPassword));
			passwordField.setContentDescription(listenApp.getLanguageString("access_account_setup_password_edit"));
			passwordField.addTextChangedListener(formValidationWatcher);

			// Applies the stored visibility choice so the field and icon match the last toggle.
			if(app.preferences.getBoolean("showPassword"))
			{
				app.preferences.putBoolean("showPassword",true);
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordField.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
				((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_hide);
				((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_hide_password_button"));
			}
			else
			{
				app.preferences.putBoolean("showPassword",false);
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordField.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
				((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_show);
				((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_show_password_button"));
			}
			
			// Added after the input type setup, next to the validation watcher attached above, so
			// both run on each password edit.
			passwordField.addTextChangedListener(passwordStrengthWatcher);
			
			passwordStrengthView = ((TextView)findViewById(R.id.txtPasswordStrength));
			passwordStrengthView.setTextColor(getResources().getColor(R.color.white_transparent_40pct));

			Spinner spinner = (Spinner)findViewById(R.id.spiGender);
			List<String> genderList = new ArrayList<String>();
			// The empty first entry is the unselected state that isGenderValid rejects. With
			// "limitGenderOptions" absent or "false" the list has six entries. Any other value
			// leaves only blank, woman and man, which removes the custom option.
			genderList.add("");
			genderList.add(listenApp.getLanguageString("create_account_gender_woman"));
			genderList.add(listenApp.getLanguageString("create_account_gender_man"));
			String limitGenderOptions = listenApp.config.getValue(ApiUrls.appCode, "limitGenderOptions");
			if (limitGenderOptions == null || limitGenderOptions.equals("false"))
			{
				genderList.add(listenApp.getLanguageString("create_account_gender_non_binary"));
				genderList.add(listenApp.getLanguageString("create_account_gender_not_say"));
				genderList.add(listenApp.getLanguageString("create_account_gender_custom"));			
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.row_spinner_item,genderList);
			dataAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(genderSpinnerListener);
            
            ((TextView)findViewById(R.id.txtHeadingTitle)).setText(listenApp.getLanguageString("account_setup_header"));
            ((TextView)findViewById(R.id.txtAccountSetupInfo)).setText(listenApp.getLanguageString("account_setup_info").replace("#APP_NAME#", app.config.getValue("text", "appName")));
            ((TextView)findViewById(R.id.txtPasswordStrength)).setText(listenApp.getLanguageString("account_setup_password_strength_none"));
            
            // The custom field gets both the validation watcher and the special-character warning
            // filter.
            EditText genderCustom = ((EditText)findViewById(R.id.edtGenderCustom));
            genderCustom.addTextChangedListener(formValidationWatcher);
            genderCustom.setFilters(new InputFilter[] { genderInputFilter });
            
            ((TextView)findViewById(R.id.txtName)).setText(listenApp.getLanguageString("create_account_name_label"));
            ((TextView)findViewById(R.id.txtAge)).setText(listenApp.getLanguageString("create_account_age_label"));
            ((TextView)findViewById(R.id.txtGender)).setText(listenApp.getLanguageString("create_account_gender_label"));
            ((TextView)findViewById(R.id.txtGenderCustom)).setText(listenApp.getLanguageString("create_account_gender_custom_label"));
            ((TextView)findViewById(R.id.txtPassword)).setText(listenApp.getLanguageString("create_account_password_label"));
            
            // setup the terms and privacy links
    		TextView termsTextView = (TextView)findViewById(R.id.txtAccountSetupTermsInfo);
            String termsStr = listenApp.getLanguageString("account_setup_terms_info");
            // The placeholders in the localised terms text are replaced with the terms and privacy
            // urls before the HTML is parsed.
            try
			{
            	// set the correct url's
				termsUrl = listenApp.getTermsUrl();
				termsStr = termsStr.replace("#TERMS_URL#", termsUrl );
				termsStr = termsStr.replace("#PRIVACY_URL#", listenApp.getPrivacyUrl() );
			}
			catch (Exception e)
			{
			}
            
            // LinkMovementMethod is what passes taps on to the clickable spans built below.
            termsTextView.setText(Html.fromHtml(termsStr));
            termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            
    		// The HTML links arrive as URLSpans and are rebuilt as BrowserLinkSpans over the same
    		// ranges, so taps open the in-app browser. clearSpans also drops any other HTML
    		// styling, leaving only the links.
    		CharSequence text = termsTextView.getText();
    		if (text instanceof Spannable){
    		    int end = text.length();
    		    Spannable sp = (Spannable)termsTextView.getText();
    		    URLSpan[] old_urls = sp.getSpans(0, end, URLSpan.class);
    		    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		
    		    ssb.clearSpans();	
    		    for(URLSpan span : old_urls){
    		    	BrowserLinkSpan customSpan = new BrowserLinkSpan(span.getURL());
    		    	ssb.setSpan(customSpan,sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		      
    		    }
    		    termsTextView.setText(ssb);
    		}
            	           
            ((TextView)findViewById(R.id.txtButtonTitle)).setText(listenApp.getLanguageString("create_account_button"));
            // Taps on the button layout go to SubmitClickListener.
            findViewById(R.id.lytButton).setOnClickListener(submitClickListener);
            findViewById(R.id.lytButton).setContentDescription(listenApp.getAccessibilityString("access_account_setup_create_account_button", "access_suffix_button"));
		}
	}

	// onDestroy()
	@Override
	public final void onDestroy()
	{
		super.onDestroy();

	}
		
	// onKeyDown()
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back closes this screen directly and reports the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	// onPause()
	@Override
	public final void onPause()
	{
		super.onPause();
	}
	
	// onResume()
	@Override
	public final void onResume()
	{
		super.onResume();
	}
	
	// onWhyAgeButtonListener()
	public void onWhyAgeButtonListener(View view)
	{
		// Toggles the age explanation. The localised text is assigned in the hiding branch, so it
		// is in place the next time the view is shown.
		Logger.logVerbose("onWhyAgeButtonListener()");

		// show or hide the age info based on its current state
		TextView ageWhyTextView = (TextView)findViewById(R.id.txtAccountSetupAgeWhyInfo);
		if(ageWhyTextView.getVisibility() == TextView.VISIBLE)
		{
			ageWhyTextView.setText(listenApp.getLanguageString("account_setup_age_why_ask_info"));
			ageWhyTextView.setVisibility(TextView.GONE);
		}
		else
		{
			ageWhyTextView.setVisibility(TextView.VISIBLE);
		}	
	}
	
	// onWhyAskButtonListener()
	public void onWhyAskButtonListener(View view)
	{
		// Sets the gender explanation text every time, then toggles its visibility.
		Logger.logVerbose("onWhyAskButtonListener()");

		// show or hide the gender info based on its current state
		TextView genderWhyTextView = (TextView)findViewById(R.id.txtAccountSetupGenderWhyInfo);
		genderWhyTextView.setText(listenApp.getLanguageString("account_setup_gender_why_ask_info"));
		if(genderWhyTextView.getVisibility() == TextView.VISIBLE)
		{
			genderWhyTextView.setVisibility(TextView.GONE);
		}
		else
		{
			genderWhyTextView.setVisibility(TextView.VISIBLE);
		}	
	}
	
	/**
	 * Opens its url in BrowserActivity with controls hidden and app tinting. It is titled as the
	 * terms when the url equals termsUrl, and as the privacy policy for any other url.
	 */
	public final class BrowserLinkSpan extends ClickableSpan
	{
		public String url;
		
		public BrowserLinkSpan(String url)
		{
			this.url = url;
		}
		
		@Override
	    public final void onClick(View widget)
		{
			Intent i = new Intent(activity, BrowserActivity.class);
			i.putExtra("url", url);
			i.putExtra("showControls", false);
			
			// set the title
			if (url.equals(termsUrl))
			{		
				// terms of use
				i.putExtra("title", listenApp.getLanguageString("settings_account_terms"));
			}
			else
			{
				// privacy policy
				i.putExtra("title", listenApp.getLanguageString("settings_account_privacy"));
			}
			
			i.putExtra("appTint", true);
			
			startActivity(i);
		}
	
	}
		
	// update()
	@Override
	public final void update(Observable observable, Object data)
	{
		// call up to the activity updater
		super.update(observable, data);

		// Runs after the base update. A register reply stops the feed and removes all of its
		// observers, so the same reply is not handled twice. On error, the feed's toast and the
		// dialog dismissal are posted through runOnUiThread.
		if(observable == registerFeed)
		{
			Logger.logVerbose("REG observable == registerFeed");

			// stop the feed
			registerFeed.stopFeed();

			// remove the observer
			registerFeed.deleteObservers();

			if(registerFeed.error)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						// show the toast
						Toast.makeText(activity, registerFeed.toastMessage, Toast.LENGTH_LONG).show();
			
						// hide the dialog
						loadingDialog.dismiss();
					}
				});
			}
			else // registration ok
			{
				// update the prefs
				app.preferences.putString("userIdv9",registerFeed.getUserId());
				// The new user id is committed first because analytics and the subscription login
				// below read it back from the preferences.
				app.preferences.commit();
				
				AnalyticsTracker.getInstance().setUserId(app.preferences.getString("userIdv9"));

				SerendipityManager.getInstance().pushSubscription();
				
				// log in to revenue cat now we have a user id
				RevenueCatManager.getInstance().login(app.preferences.getString("userIdv9"), listenApp.initFeed.getBrandCode());
				
				// get the url
				String url = ApiUrls.getInitUrl(app.location, registerFeed.getUserId());

				// fetch the feed
				Logger.logVerbose("REG startInitFeed()");

				// start fetching the feed
				listenApp.initFeed.stopFeed();
				// The app's shared init feed is restarted with the new user id in its url and this
				// activity as observer, which leads to the initFeed branch below.
				listenApp.initFeed.addObserver(activity);
				listenApp.initFeed.setUpdateInterval(-1);
				listenApp.initFeed.setMaxLoadErrors(0);
				listenApp.initFeed.setUrl(url);
				listenApp.initFeed.startFeed();

				// These three feeds start alongside the init feed without waiting for its reply.
				SubscriptionsManager.getInstance().startSubscriptionsFeed();
				BookmarkManager.getInstance().startSubscriptionsFeed();
				ListeningManager.getInstance().startSubscriptionsFeed();
			}
		}
		else if(observable == listenApp.initFeed)
		{
			// Only this activity is removed as observer here, so any other observers of the app's
			// init feed stay attached. loadHiddenWebView then continues the login.
			Logger.logVerbose("REG observable == listenApp.initFeed");
			
			AnalyticsTracker.getInstance().trackEvent("login", "registered", null, 0L);

			// remove the observer
			listenApp.initFeed.deleteObserver(this);

			// show the hidden WebView to log in
			loadHiddenWebView();
		}
	}
}

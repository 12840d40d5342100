/*
 * Shows the user's stored profile details, read from LoginStore preferences, and lets the user
 * edit them, store them back and send them through AuthRepository.updateUserProfile. onCreate
 * reads the arguments that pick the starting mode, and onCreateView inflates the subclass layout,
 * binds the views, fills them from preferences and applies the view or edit mode. onResume reloads
 * the fields once registration is complete. Shared fields such as editMode, gender, photoPath and
 * photoUri carry state between the click handler, the date pickers, the image pick and crop
 * results and the save flow. Subclasses supply the layout, mode hooks and validation checks.
 */
package app.profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Calendar;
import java.util.Locale;

import app.login.ResultCallback;

import app.auth2.AuthManager;
import app.ids.DefaultValues;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

import app.login.AuthRepository;
import app.login.LoginStore;
import app.login.ToastHelper;
import app.login.AppUtils;

import model.UserProfile;

public abstract class BaseProfileFragment extends Fragment implements View.OnClickListener, CalendarView.OnDateChangeListener {

    /**
     * Set from the "isOpenEditProfile" argument and by the edit, save and cancel buttons; while it
     * is true onResume skips the reload from preferences, so unsaved input is not overwritten.
     */
    protected boolean editMode = false;
    protected boolean loggedIn = false;
    /**
     * photoPath holds the cropped image URI as a string after a successful crop; it is stored and
     * uploaded only when non-null. gender holds the maleLabel or femaleLabel text, not the stored
     * 1/2 code.
     */
    protected String photoPath, gender;
    protected View editButton, saveButton, rootView, progressView, loginPromptView;
    protected boolean circularPhoto = false;
    protected Activity activity;
    protected RadioGroup genderGroup;
    /**
     * Rebuilt by both date callbacks; birthDate holds the resulting yyyy-MM-dd text.
     */
    protected StringBuilder dateBuilder;
    protected String birthDate;
    protected RadioButton femaleRadio, maleRadio;
    protected AutoCompleteTextView addressField, postalCodeField, emailField, phoneField, nameField, birthDateField, genderField, aboutField, stateField;
    protected ImageView photoView, changePhotoButton;
    protected TextView titleView;
    protected Uri photoUri;
    /**
     * Display labels; preferences store the gender as 1 for male and 2 for female, and genderLabel
     * maps between them.
     */
    protected String maleLabel = "MALE";
    protected String femaleLabel = "FEMALE";
    protected Spinner stateSpinner;
    protected int placeholderResId = DefaultValues.defaultPhoto;

    /**
     * Runs only when login has finished but registration has not; it then creates the account
     * through the default host and reports the outcome in a toast. A failure with no message shows
     * nothing.
     */
    private void createAccountIfNeeded() {
        if (AuthManager.getInstance().isLogComplete() && !AuthManager.getInstance().isRegComplete()) {
            AuthRepository.loginWithDefaultHost(activity, false, new ResultCallback<UserProfile>() {
                @Override
                public void onSuccess(UserProfile value) {
                    ToastHelper.showFastToast(activity, "Account Creation Successful.");
                }

                @Override
                public void onLoading(Boolean loading) {
                    ResultCallback.super.onLoading(loading);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (exception != null && exception.getMessage() != null) {
                        ToastHelper.showToast(activity, exception.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Without arguments, editMode keeps its false default and applyArguments is never called;
     * otherwise the subclass receives the whole bundle after editMode is set.
     */
    private void readArguments() {
        if (getArguments() != null) {
            editMode = getArguments().getBoolean("isOpenEditProfile", false);
            applyArguments(getArguments());
        }
    }

    /**
     * Shows the login prompt until registration is complete; after that it hides the prompt and
     * reloads every field from preferences.
     */
    private void updateLoginPromptVisibility() {
        if (!AuthManager.getInstance().isRegComplete()) {
            if (loginPromptView != null) {
                loginPromptView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loginPromptView != null) {
                loginPromptView.setVisibility(View.GONE);
            }
            refreshViews();
        }
    }

    private void refreshViews() {
        loadProfileData();
    }

    /**
     * Stored 1 gives maleLabel, 2 gives femaleLabel, and any other value gives an empty label. The
     * radio test is looser: any value above 1 checks female, anything else, 0 included, checks
     * male, so an unset value shows empty text with male selected.
     */
    protected void loadGender() {
        int savedGender = LoginStore.getIntPref("user_gender");
        gender = genderLabel(savedGender);
        genderField.setText(gender);

        if (savedGender > 1) {
            femaleRadio.setChecked(true);
            maleRadio.setChecked(false);
        } else {
            femaleRadio.setChecked(false);
            maleRadio.setChecked(true);
        }
    }

    /**
     * Writes 2 when female is checked and 1 otherwise, the same codes loadGender reads.
     */
    protected void saveGender() {
        gender = femaleRadio.isChecked() ? femaleLabel : maleLabel;
        genderField.setText(gender);
        LoginStore.putIntPref("user_gender", femaleRadio.isChecked() ? 2 : 1);
    }

    /**
     * The stored int serves both as an index into the string array resource and as the spinner
     * position; saveFormData writes it back from getSelectedItemPosition, so the array and the
     * spinner entries must share one order.
     */
    protected void loadState() {
        int savedState = LoginStore.getIntPref("userState");
        String[] stateArray = getResources().getStringArray(LayoutIds.layoutId);
        stateField.setText(stateArray[savedState]);
        stateSpinner.setSelection(savedState);
    }

    /**
     * Needs rootView to be inflated. saveButton is bound to the whole edit-actions container, so
     * showing or hiding it toggles save and cancel together. Every click listener set here routes
     * to onClick.
     */
    protected void bindViews() {
        progressView = rootView.findViewById(ResourceIds.progressLayout);
        loginPromptView = rootView.findViewById(ResourceIds.loginPromptLayout);
        emailField = rootView.findViewById(ResourceIds.emailInput);
        phoneField = rootView.findViewById(ResourceIds.phoneInput);
        nameField = rootView.findViewById(ResourceIds.nameInput);
        addressField = rootView.findViewById(ResourceIds.addressInput);
        postalCodeField = rootView.findViewById(ResourceIds.postalCodeInput);
        birthDateField = rootView.findViewById(ResourceIds.birthDateInput);
        genderField = rootView.findViewById(ResourceIds.genderInput);
        aboutField = rootView.findViewById(ResourceIds.aboutMeInput);
        stateField = rootView.findViewById(ResourceIds.stateInput);
        stateSpinner = rootView.findViewById(ResourceIds.stateSpinner);
        photoView = rootView.findViewById(ResourceIds.photoImage);
        changePhotoButton = rootView.findViewById(ResourceIds.changePhotoImage);
        femaleRadio = rootView.findViewById(ResourceIds.femaleRadio);
        maleRadio = rootView.findViewById(ResourceIds.maleRadio);
        editButton = rootView.findViewById(ResourceIds.editButton);
        saveButton = rootView.findViewById(ResourceIds.editActionsLayout);
        genderGroup = rootView.findViewById(ResourceIds.genderRadioGroup);

        editButton.setOnClickListener(this);
        birthDateField.setOnClickListener(this);
        rootView.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        rootView.findViewById(ResourceIds.saveProfileButton).setOnClickListener(this);
        rootView.findViewById(ResourceIds.changePhotoImage).setOnClickListener(this);
        rootView.findViewById(ResourceIds.loginButton).setOnClickListener(this);
        // Each radio rewrites gender on both check and uncheck, keeping it in line with the
        // selection before saveGender recomputes it.
        maleRadio.setOnCheckedChangeListener((button, checked) -> gender = checked ? maleLabel : femaleLabel);
        femaleRadio.setOnCheckedChangeListener((button, checked) -> gender = checked ? femaleLabel : maleLabel);
    }

    /**
     * Also binds titleView, which enterViewMode and enterEditMode need, so this must run before
     * either of them.
     */
    protected void setupBackButton() {
        rootView.findViewById(ResourceIds.backButton).setOnClickListener(v -> {
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        titleView = rootView.findViewById(ResourceIds.titleText);
    }

    /**
     * fillText skips blank stored values, so a field keeps any text it already has. The phone
     * field also skips zero-like values, through fillOptionalText.
     */
    protected void loadProfileData() {
        fillText(emailField, "userEmail");
        fillText(nameField, "userName");
        fillOptionalText(phoneField, "userPhoneVerified");
        fillText(birthDateField, "user_date_of_birth");
        fillText(aboutField, "user_about_me");
        fillText(addressField, "userAddress");
        fillText(postalCodeField, "userPostalCode");
        loadState();
        loadGender();
        loadPhoto(LoginStore.getStringPref("photoUrl"));
    }

    protected void loadPhoto(String photoUrl) {
        AppUtils.loadImage(photoUrl, photoView, placeholderResId, circularPhoto);
    }

    /**
     * Blank input is not stored, so clearing a field leaves the earlier stored value in place.
     */
    protected void saveText(TextView targetView, String key) {
        String value = targetView.getText().toString();
        if (!AppUtils.isBlank(value)) {
            LoginStore.putStringPref(key, value);
        }
    }

    protected void fillOptionalText(TextView targetView, String key) {
        String value = LoginStore.getStringPref(key);
        if (!AppUtils.isBlankOrZero(value)) {
            targetView.setText(value);
        }
    }

    /**
     * Uses the same keys as loadProfileData, so a save followed by refreshViews shows exactly what
     * was stored; the photo is written only after a new crop.
     */
    protected void saveFormData() {
        saveText(emailField, "userEmail");
        saveText(nameField, "userName");
        saveText(phoneField, "userPhoneVerified");
        saveText(birthDateField, "user_date_of_birth");
        saveText(aboutField, "user_about_me");
        saveText(addressField, "userAddress");
        saveText(postalCodeField, "userPostalCode");
        saveGender();
        LoginStore.putIntPref("userState", stateSpinner.getSelectedItemPosition());
        if (photoPath != null) {
            LoginStore.putStringPref("photoUrl", photoPath);
        }
    }

    protected void fillText(TextView targetView, String key) {
        String value = LoginStore.getStringPref(key);
        if (!AppUtils.isBlank(value)) {
            targetView.setText(value);
        }
    }

    /**
     * Example: 2 returns femaleLabel ("FEMALE"); 0 or 3 return "".
     */
    protected String genderLabel(int gender) {
        String genderName = "";
        if (gender == 1) {
            genderName = maleLabel;
        } else if (gender == 2) {
            genderName = femaleLabel;
        }
        return genderName;
    }

    /**
     * Opens on today's date. The picker's month is zero-based, hence month + 1: picking 5 March
     * 2001 gives year 2001, month 2, day 5, which becomes "2001-03-05". Locale.ENGLISH keeps the
     * digits ASCII.
     */
    protected void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(
                activity,
                (view, year, month, day) -> {
                    dateBuilder = new StringBuilder()
                            .append(year)
                            .append(String.format(Locale.ENGLISH, "-%02d-", month + 1))
                            .append(String.format(Locale.ENGLISH, "%02d", day));
                    birthDate = dateBuilder.toString();
                    birthDateField.setText(birthDate);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    /**
     * Gives the same yyyy-MM-dd result as showDatePicker when the date comes from a CalendarView.
     */
    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        dateBuilder = new StringBuilder()
                .append(year)
                .append(String.format(Locale.ENGLISH, "-%02d-", month + 1))
                .append(String.format(Locale.ENGLISH, "%02d", dayOfMonth));
        birthDate = dateBuilder.toString();
        birthDateField.setText(birthDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subclass session is set up before the base onCreate; arguments are read afterwards
        // so editMode is known before onCreateView.
        initSession();
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(getLayoutId(), container, false);
        activity = getActivity();
        setupBackButton();
        bindViews();
        // Fields are filled before the mode is applied because enterEditMode unlocks email, phone
        // and name only when they are empty; filling them later would leave stored values
        // editable.
        refreshViews();
        if (editMode) {
            // View mode locks every field first; edit mode then unlocks only what its rule allows.
            enterViewMode();
            enterEditMode();
            showEditLayout();
        } else {
            enterViewMode();
            showViewLayout();
        }
        // The account check and the subclass hook run only after the layout is fully set up.
        createAccountIfNeeded();
        onLayoutReady(rootView);
        return rootView;
    }

    /** Stores the form locally and syncs the profile; in standalone mode the activity finishes afterwards. */
    protected void saveProfile() {
        // Any form error stops the save before anything is stored. The "Validation failed." toast
        // appears only when isFormValid also returns false.
        if (hasFormErrors()) {
            if (!isFormValid()) {
                ToastHelper.showToast(activity, "Validation failed.");
            }
            return;
        }
        // The progress view is hidden again in both callbacks.
        showProgress();
        saveFormData();
        UserProfile userProfile = AppUtils.getUserData();
        AuthRepository.updateUserProfile(activity, userProfile, photoPath, false, new ResultCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile value) {
                ToastHelper.showFastToast(activity, "Success in syncing Data.");
                hideProgress();
                // With a null result the progress view is hidden but neither the host nor the
                // layout changes.
                if (value != null) {
                    if (isStandaloneMode()) {
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        enterViewMode();
                        showViewLayout();
                        refreshViews();
                    }
                }
            }

            @Override
            public void onLoading(Boolean loading) {
                ResultCallback.super.onLoading(loading);
            }

            @Override
            public void onFailure(Exception exception) {
                hideProgress();
                if (exception != null && exception.getMessage() != null) {
                    ToastHelper.showToast(activity, exception.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A photo can be picked only while editMode is true; the result comes back through
        // onActivityResult.
        if (v.getId() == ResourceIds.changePhotoImage) {
            if (editMode) {
                CropImage.startPickImageActivity(activity);
            }
        } else if (v.getId() == ResourceIds.editButton) {
            // A subclass that can edit the profile gets onEditRequested instead of the in-place
            // switch to the edit layout.
            if (canEditProfile()) {
                onEditRequested();
            } else {
                editMode = true;
                enterEditMode();
                showEditLayout();
            }
        } else if (v.getId() == ResourceIds.saveProfileButton) {
            // editMode is cleared before saveProfile runs, whatever the save's outcome.
            editMode = false;
            AppUtils.hideKeyboard(activity);
            saveProfile();
        } else if (v.getId() == ResourceIds.cancelButton) {
            editMode = false;
            AppUtils.hideKeyboard(activity);
            if (!isStandaloneMode()) {
                enterViewMode();
                showViewLayout();
                refreshViews();
            } else if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == ResourceIds.birthDateInput) {
            // The edit button is hidden only in the edit layout, so the picker opens only while
            // editing.
            if (editButton.getVisibility() == View.GONE) {
                showDatePicker();
            }
        } else if (v.getId() == ResourceIds.loginButton) {
            if (AuthManager.getInstance() != null) {
                AuthManager.getInstance().launchLogin(activity, false);
            }
        }
    }

    /**
     * Locks all nine text fields, then passes false to the subclass hook.
     */
    protected void enterViewMode() {
        setTitleText("Profile");
        disableEditing(emailField);
        disableEditing(nameField);
        disableEditing(phoneField);
        disableEditing(postalCodeField);
        disableEditing(aboutField);
        disableEditing(addressField);
        disableEditing(genderField);
        disableEditing(stateField);
        disableEditing(birthDateField);
        setEditableMode(false);
    }

    /**
     * Email, phone and name unlock only when empty, so once stored they stay read-only. Birth date
     * and state text stay locked: the date changes through the picker on click and the state
     * through the spinner.
     */
    protected void enterEditMode() {
        setTitleText("Edit Profile");
        if (AppUtils.isBlank(emailField.getText().toString())) {
            enableEditing(emailField);
        }
        if (AppUtils.isBlank(phoneField.getText().toString())) {
            enableEditing(phoneField);
        }
        if (AppUtils.isBlank(nameField.getText().toString())) {
            enableEditing(nameField);
        }
        enableEditing(postalCodeField);
        enableEditing(aboutField);
        enableEditing(addressField);
        enableEditing(genderField);
        setEditableMode(true);
    }

    /**
     * Only focus changes; the view stays clickable, which is how the locked birth date field still
     * opens the picker.
     */
    protected void enableEditing(AutoCompleteTextView textView) {
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
    }

    protected void disableEditing(AutoCompleteTextView textView) {
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
    }

    /**
     * The view layout shows the gender and state text fields in place of the radio group and
     * spinner, and hides the edit controls.
     */
    protected void showViewLayout() {
        editButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        genderField.setVisibility(View.VISIBLE);
        stateField.setVisibility(View.VISIBLE);
        genderGroup.setVisibility(View.GONE);
        changePhotoButton.setVisibility(View.GONE);
        stateSpinner.setVisibility(View.GONE);
    }

    protected void showEditLayout() {
        changePhotoButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        genderField.setVisibility(View.GONE);
        stateField.setVisibility(View.GONE);
        genderGroup.setVisibility(View.VISIBLE);
        stateSpinner.setVisibility(View.VISIBLE);
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * A picked image goes to the square crop at once, unless the crop library reports that reading
     * it needs storage permission. In that case the URI is kept in photoUri and, from API 23 where
     * runtime permissions apply, permission is requested with code 201, which resumes the crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(activity, data);
            boolean usesCustomPermission = CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri);
            if (usesCustomPermission) {
                photoUri = imageUri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                }
            } else {
                startCrop(imageUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, but it is used only on
            // RESULT_OK, when its URI becomes photoPath and the preview.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                photoUri = resultUri;
                photoPath = resultUri.toString();
                loadPhoto(photoPath);
            }
        }
    }

    protected void startCrop(Uri imageUri) {
        // The 1:1 aspect ratio makes the crop square.
        CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .start(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2011 reopens the image picker once permission is granted; code 201 resumes the crop
        // of the image kept in photoUri.
        if (requestCode == 2011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(activity);
            } else {
                ToastHelper.showToast(activity, "Cancelling, required permissions are not granted");
            }
        }
        if (requestCode == 201) {
            if (photoUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCrop(photoUri);
            } else {
                ToastHelper.showToast(activity, "Cancelling, required permissions are not granted");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login check and reload are skipped while editing; the login state is still passed to
        // the subclass each time.
        if (!editMode) {
            updateLoginPromptVisibility();
        }
        loggedIn = AuthManager.getInstance().isRegComplete();
        onLoginStateChanged(loggedIn);
    }

    protected abstract int getLayoutId();

    /**
     * True sends the edit button to onEditRequested instead of switching layouts in place.
     */
    protected abstract boolean canEditProfile();

    /**
     * True finishes the host activity after a successful save or a cancel, instead of returning to
     * the view layout.
     */
    protected abstract boolean isStandaloneMode();

    protected abstract void setEditableMode(boolean editable);

    protected abstract void onEditRequested();

    protected abstract void applyArguments(Bundle arguments);

    protected abstract void onLayoutReady(View rootView);

    protected abstract void onLoginStateChanged(boolean loggedIn);

    protected abstract void initSession();

    /**
     * True blocks saveProfile; isFormValid is consulted only in that case, to decide whether to
     * show a toast.
     */
    protected abstract boolean hasFormErrors();

    protected abstract boolean isFormValid();
}

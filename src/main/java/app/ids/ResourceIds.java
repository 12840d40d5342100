/*
 * Gathers the R.id constants of the login layouts in one class, in three groups: the mobile-number
 * OTP screen, the custom toast, and the sign-in, profile and anonymous-auth screens. Fields ending
 * in Id belong to the OTP screen, and several of them have a same-role twin without the suffix in
 * the last group that points to a different view. Each field only copies a generated id, so
 * renaming an id in a layout means changing it here too.
 */
package app.ids;

import board.result.rajasthan.R;

/**
 * View ids of the login screens.
 */
public final class ResourceIds {
    // LoginMobileActivity (layout otp_activity_login_mobile)
    public static final int progressBarId = R.id.otp_progress;
    public static final int panelId = R.id.otp_panel;
    public static final int secondarySectionId = R.id.otp_secondary_section;
    public static final int emailSectionId = R.id.otp_email_section;
    public static final int nameSectionId = R.id.otp_name_section;
    public static final int overlayId = R.id.otp_overlay;
    public static final int titleId = R.id.otp_title;
    public static final int subtitleId = R.id.otp_subtitle;
    public static final int notNowId = R.id.otp_not_now;
    public static final int headerImageId = R.id.otp_header_image;
    public static final int formContainerId = R.id.otp_form_container;
    /**
     * The OTP screen's phone field (otp_phone_input); phoneInput further down is a different view,
     * phone_input, on the sign-in screens.
     */
    public static final int phoneInputId = R.id.otp_phone_input;
    /**
     * The OTP layout has two name fields, nameInputId and profileNameInputId, and the sign-in
     * group has its own nameInput.
     */
    public static final int nameInputId = R.id.otp_name_input;
    public static final int profileNameInputId = R.id.otp_profile_name_input;
    /**
     * emailInputId is the OTP screen's field, while emailInput below is the sign-in screens'
     * field.
     */
    public static final int emailInputId = R.id.otp_email_input;
    /**
     * The OTP spinner; the sign-in group keeps both a stateSpinner and a separate stateInput.
     */
    public static final int stateSpinnerId = R.id.otp_state_spinner;
    public static final int consentCheckBoxId = R.id.otp_consent;
    /**
     * The OTP screen's skip button; skipButton below is the sign-in screens' one.
     */
    public static final int skipButtonId = R.id.otp_skip;
    /**
     * The OTP resend button, separate from resendOtpButton in the sign-in group.
     */
    public static final int resendButtonId = R.id.otp_resend;
    public static final int progressOverlayId = R.id.otp_progress_overlay;
    public static final int errorTextId = R.id.otp_error_text;
    public static final int otpViewId = R.id.otp_code_view;
    public static final int summaryTextId = R.id.otp_summary_text;
    public static final int itemsRecyclerId = R.id.otp_items_recycler;
    public static final int suggestionsRecyclerId = R.id.otp_suggestions_recycler;
    public static final int nameContainerId = R.id.otp_name_container;
    public static final int nameFooterId = R.id.otp_name_footer;

    // ToastHelper (layout otp_custom_toast)
    public static final int customToastContainer = R.id.otp_toast_container;
    /**
     * Looked up inside a view inflated from otp_custom_toast, the layout of these toast ids.
     */
    public static final int toastAnimation = R.id.otp_toast_animation;
    public static final int toastMessage = R.id.otp_toast_message;

    // Sign-in, profile and anonymous-auth screens (layouts activity_login, fragment_profile,
    // activity_anonymous_auth)
    public static final int aboutMeInput = R.id.about_me_input;
    /**
     * The sign-in group is sorted by field name rather than by screen, so ids from its three
     * layouts are mixed together.
     */
    public static final int addressInput = R.id.address_input;
    public static final int backButton = R.id.back_button;
    public static final int birthDateInput = R.id.birth_date_input;
    public static final int cancelButton = R.id.cancel_button;
    public static final int changePhotoImage = R.id.change_photo_image;
    public static final int editActionsLayout = R.id.edit_actions_layout;
    public static final int editButton = R.id.edit_button;
    public static final int emailInput = R.id.email_input;
    public static final int emailSection = R.id.email_section;
    /**
     * femaleRadio and maleRadio are separate from genderInput, which has its own view id.
     */
    public static final int femaleRadio = R.id.female_radio;
    public static final int forgotPasswordText = R.id.forgot_password_text;
    public static final int genderInput = R.id.gender_input;
    public static final int genderRadioGroup = R.id.gender_radio_group;
    public static final int getTokenButton = R.id.get_token_button;
    public static final int googleSignInButton = R.id.google_sign_in_button;
    public static final int haveAccountText = R.id.have_account_text;
    public static final int headerLayout = R.id.header_layout;
    public static final int loginButton = R.id.login_button;
    public static final int loginPromptLayout = R.id.login_prompt_layout;
    public static final int maleRadio = R.id.male_radio;
    public static final int mobileSection = R.id.mobile_section;
    public static final int nameInput = R.id.name_input;
    public static final int otpContainer = R.id.otp_container;
    public static final int otpInput = R.id.otp_input;
    public static final int passwordInput = R.id.password_input;
    public static final int phoneInput = R.id.phone_input;
    public static final int photoImage = R.id.photo_image;
    public static final int postalCodeInput = R.id.postal_code_input;
    public static final int primaryButton = R.id.primary_button;
    public static final int progressLayout = R.id.progress_layout;
    public static final int refreshButton = R.id.refresh_button;
    public static final int resendOtpButton = R.id.resend_otp_button;
    public static final int saveProfileButton = R.id.save_profile_button;
    public static final int sendOtpButton = R.id.send_otp_button;
    public static final int signInButton = R.id.sign_in_button;
    public static final int signUpLinkText = R.id.sign_up_link_text;
    public static final int skipButton = R.id.skip_button;
    public static final int stateInput = R.id.state_input;
    public static final int stateSpinner = R.id.state_spinner;
    public static final int tabLayout = R.id.tab_layout;
    public static final int titleText = R.id.title_text;
    public static final int verifyOtpButton = R.id.verify_otp_button;
}

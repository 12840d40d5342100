/*
 * Checks text against Android's Patterns.EMAIL_ADDRESS. Setting errorMessage turns on the
 * empty-input message in InputValidator.validate, while defaultError is shown for a non-empty,
 * malformed address.
 */
package app.validation;

import res.Strings;

import android.util.Patterns;

import com.google.android.material.textfield.TextInputLayout;

public class EmailValidator extends InputValidator {

	public EmailValidator(TextInputLayout layout) {
		super(layout);
		defaultError = layout.getResources().getString(Strings.invalidEmail);
		errorMessage = layout.getResources().getString(Strings.emailRequired);
	}

	@Override
	protected boolean isValid(CharSequence data) {
		return Patterns.EMAIL_ADDRESS.matcher(data).matches();
	}
}

/*
 * Validates text and shows the result on a TextInputLayout. validate sets errorMessage for empty
 * input, defaultError when the subclass's isValid rejects the text, or clears the error and
 * returns true.
 */
package app.validation;

import com.google.android.material.textfield.TextInputLayout;

public class InputValidator {

	protected TextInputLayout layout;
	protected String errorMessage;
	protected String defaultError = "";

	public InputValidator(TextInputLayout layout) {
		this.layout = layout;
	}

	// Subclasses supply the actual check.
	protected boolean isValid(CharSequence data) {
		throw null;
	}

	public boolean validate(CharSequence data) {
		// The empty check runs only when errorMessage is non-null. When it is null, empty or null
		// data goes straight to isValid.
		if (errorMessage != null && (data == null || data.length() == 0)) {
			layout.setError(errorMessage);
		} else if (!isValid(data)) {
			layout.setError(defaultError);
		} else {
			layout.setError("");
			return true;
		}
		return false;
	}
}

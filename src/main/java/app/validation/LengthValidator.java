/*
 * Accepts text of at least minLength characters. Its error is a plural resource filled with
 * minLength; for example, 8 selects the quantity form for 8.
 */
package app.validation;

import res.Plurals;

import com.google.android.material.textfield.TextInputLayout;

public class LengthValidator extends InputValidator {

	private int minLength;

	public LengthValidator(TextInputLayout layout, int minLength) {
		super(layout);
		this.minLength = minLength;
		defaultError = this.layout.getResources().getQuantityString(Plurals.minLength, this.minLength, this.minLength);
	}

	/**
	 * With errorMessage left null, empty text reaches this check and fails whenever minLength is
	 * above 0, showing the length message.
	 */
	@Override
	protected boolean isValid(CharSequence data) {
		return data.length() >= minLength;
	}
}

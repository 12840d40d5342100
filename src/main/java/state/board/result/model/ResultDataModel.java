package state.board.result.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.preregistration.model.PreRegistrationModel;

/**
 * ContentBean with the registration_form_data JSON key bound to a PreRegistrationModel, the same
 * key that Content uses. A missing key leaves the field null.
 */
public class ResultDataModel extends ContentBean {
    @Expose
    @SerializedName("registration_form_data")
    private PreRegistrationModel preRegistrationModel;

    public PreRegistrationModel getPreRegistrationModel() {
        return preRegistrationModel;
    }

    public void setPreRegistrationModel(PreRegistrationModel preRegistrationModel) {
        this.preRegistrationModel = preRegistrationModel;
    }
}

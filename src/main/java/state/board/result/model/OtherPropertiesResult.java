/*
 * Extends BrowserSettings with result-page fields read from the other_properties JSON: colors,
 * result content, page UI and an int result type. getColors builds an empty ColorResultModel on
 * first access when none was parsed, so it never returns null. The other getters return whatever
 * Gson set, which may be null, or 0 for a missing result_type.
 */
package state.board.result.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util2.BrowserSettings;

public class OtherPropertiesResult extends BrowserSettings {

    @Expose
    @SerializedName("colors")
    private ColorResultModel colors;
    @Expose
    @SerializedName("result_content")
    private ResultContentModel resultContentModel;
    @Expose
    @SerializedName("result_page_ui")
    private ResultPageUI resultPageUI;
    @Expose
    @SerializedName("result_type")
    private int resultType;

    public ColorResultModel getColors() {
        // Lazily replaces a missing colors object with a default one, which is then kept for later
        // calls.
        if(colors == null){
            colors =  new ColorResultModel();
        }
        return colors;
    }

    public ResultContentModel getResultContentModel() {
        return resultContentModel;
    }

    public ResultPageUI getResultPageUI() {
        return resultPageUI;
    }

    public int getResultType() {
        return resultType;
    }

    public void setColors(ColorResultModel colorResultModel) {
        this.colors = colorResultModel;
    }

    public void setResultContentModel(ResultContentModel resultContentModel) {
        this.resultContentModel = resultContentModel;
    }

    public void setResultPageUI(ResultPageUI resultPageUI) {
        this.resultPageUI = resultPageUI;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}

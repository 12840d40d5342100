/*
 * Adds image and PDF path fields to ResultContentModel. Each field reads either its
 * whiteboard-prefixed JSON key or the plain key, and Gson writes it back under the
 * whiteboard-prefixed name.
 */
package state.board.result.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseDataModel extends ResultContentModel {
    @Expose
    @SerializedName(value = "whiteboard_image_path", alternate = {"image_path"})
    private String imagePath;
    @Expose
    @SerializedName(value = "whiteboard_pdf_path", alternate = {"pdf_path"})
    private String pdfPath;

    public String getImagePath() {
        return imagePath;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }
}

package model;

/**
 * A loaded announcement payload that takes the whiteboard image and pdf paths sent with it.
 */
public interface Announceable {
    void setImagePath(String imagePath);

    void setPdfPath(String pdfPath);
}

package callbacks;

/**
 * Receives the adapter position of a row whose action view was clicked.
 */
public interface OnActionListener {
    void onAction(int position);
}

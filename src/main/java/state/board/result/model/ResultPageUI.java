package state.board.result.model;

/**
 * The result_page_ui object of other_properties. OtherPropertiesResult names no fields of it, so
 * it holds none.
 */
public class ResultPageUI {
}

package state.board.result.model;

/**
 * The colors object of other_properties. OtherPropertiesResult names no fields of it, so it
 * holds none.
 */
public class ColorResultModel {
}

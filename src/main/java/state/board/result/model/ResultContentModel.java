package state.board.result.model;

/**
 * The result_content object of other_properties and the base of BaseDataModel. The models name
 * no fields of its own, so it holds none.
 */
public class ResultContentModel {
}

package base;

/**
 * Base of the list rows. modelId is the row's own column in announcement_data; getItemType tells
 * the adapter an ad placeholder (1) from a content row.
 */
public abstract class BaseModel {
    private int modelId;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public abstract int getItemType();
}

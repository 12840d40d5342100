package core;

import java.util.HashMap;

/**
 * What a DialogBuilder built: the content, the buttons by type and whether it is cancelable.
 */
public final class Result {
    public final Item content;
    public final HashMap<Integer, Item> buttons;
    public final boolean cancelable;

    public Result(Item content, HashMap<Integer, Item> buttons, boolean cancelable) {
        this.content = content;
        this.buttons = buttons;
        this.cancelable = cancelable;
    }
}

/*
 * Holds the values and flags that drive the OTP login flow. A lazily created process-wide instance
 * is shared, and copy gives a detached snapshot. The class is Serializable so that a copy can
 * travel as an Intent extra.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the OTP login flow. AuthManager keeps one (MyApplication sets it) and hands a copy
 * to LoginMobileActivity as the "extra_property" extra.
 */
public class LoginParams implements Serializable {

    private String otpKey;
    private String parentId;
    private String name;
    private List<Category> categories;
    private boolean loginOptional;
    private boolean altMessage;
    private boolean skipVisible;
    private boolean resolveUserState;
    private boolean finishOnError;
    private int initialState;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoginParams instance;

    /**
     * The app-wide settings that MyApplication fills and HomeFragment reads.
     */
    public static LoginParams getInstance() {
        if (instance == null) {
            instance = new LoginParams();
        }
        return instance;
    }

    /**
     * Copies field by field. The categories list is new, so adding or removing entries on one side
     * leaves the other unchanged. The Category objects inside it are shared, though, so toggling
     * selected on one shows in both.
     */
    public LoginParams copy() {
        LoginParams params = new LoginParams();
        params.otpKey = otpKey;
        params.parentId = parentId;
        params.name = name;
        // A null list stays null instead of becoming an empty list.
        params.categories = categories == null ? null : new ArrayList<>(categories);
        params.loginOptional = loginOptional;
        params.altMessage = altMessage;
        params.skipVisible = skipVisible;
        params.resolveUserState = resolveUserState;
        params.finishOnError = finishOnError;
        params.initialState = initialState;
        return params;
    }

    public String getOtpKey() {
        return otpKey;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Stores the given list itself, not a copy, and returns this so calls can be chained.
     */
    public LoginParams setCategories(List<Category> categories) {
        this.categories = categories;
        return this;
    }

    public boolean isLoginOptional() {
        return loginOptional;
    }

    public boolean isAltMessage() {
        return altMessage;
    }

    public boolean isSkipVisible() {
        return skipVisible;
    }

    public boolean isResolveUserState() {
        return resolveUserState;
    }

    public boolean isFinishOnError() {
        return finishOnError;
    }

    public int getInitialState() {
        return initialState;
    }
}

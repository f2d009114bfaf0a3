package app.login.api;

import app.login.impl.KeyValue;

/**
 * A LoginManager call that succeeded, posted on the EventBus. It is the LoginImpl stack's KeyValue,
 * which the screens listen for: code is the call's tag (12 bind phone, 14 bind WeChat), data what it
 * returned.
 */
public class LoginSuccessEvent extends KeyValue {

    public LoginSuccessEvent(int code, Object data) {
        super(code, data);
    }
}

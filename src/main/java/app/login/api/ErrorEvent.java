package app.login.api;

import app.login.impl.TypedValue;

/**
 * A failed LoginManager call, posted on the EventBus. It is the LoginImpl stack's TypedValue, which
 * the screens listen for: code is the call's tag (0 SMS login, 1/4 user info, 3 token, 5 send code,
 * 6 plans, 7 order, 12 bind phone, 13 delete, 14 bind WeChat), count the server's result code when
 * it answered, payload the message or Throwable.
 */
public class ErrorEvent extends TypedValue {

    public ErrorEvent(int type, Object error) {
        super(type, error);
    }

    public ErrorEvent(int type, int code) {
        super(type, code);
    }

    public ErrorEvent(int type, int code, Object error) {
        super(type, code, error);
    }
}

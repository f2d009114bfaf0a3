package app.login.api;

/**
 * A failed LoginManager call, posted on the EventBus: type is the call's tag (0 SMS login, 1/4
 * user info, 3 token, 5 send code, 6 plans, 7 order, 12 bind phone, 13 delete, 14 bind WeChat),
 * code the server's result code when it answered, error the message or Throwable.
 */
public class ErrorEvent {

    public int type;
    public int code;
    public Object error;

    public ErrorEvent(int type, Object error) {
        this.type = type;
        this.error = error;
    }

    public ErrorEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public ErrorEvent(int type, int code, Object error) {
        this.type = type;
        this.code = code;
        this.error = error;
    }
}

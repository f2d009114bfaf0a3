package app.login.api;

/**
 * A LoginManager call that succeeded, posted on the EventBus: code is the call's tag (12 bind
 * phone, 14 bind WeChat), data what it returned.
 */
public class LoginSuccessEvent {

    public int code;
    public Object data;

    public LoginSuccessEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}

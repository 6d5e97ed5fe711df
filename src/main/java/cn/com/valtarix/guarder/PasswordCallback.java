package cn.com.valtarix.guarder;

/** Listener for password-screen results, handed to MessageRelay. */
public interface PasswordCallback extends ResultCallback {
}

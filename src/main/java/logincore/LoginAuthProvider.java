package logincore;

/** Gives the authenticator of a login type, or null when the type has none. */
public interface LoginAuthProvider {
    ThirdPartyAuthenticator getAuthenticator(int loginType);
}

package app.login;

/**
 * Base type of the settings a QuickLoginProvider is initialised with; each provider takes its own
 * subtype.
 */
public class LoginConfig {
}

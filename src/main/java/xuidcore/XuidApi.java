package xuidcore;

/**
 * The xuid service as reached through XuidFacade.
 */
public interface XuidApi {
}

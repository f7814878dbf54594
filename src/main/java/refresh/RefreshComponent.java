package refresh;

/**
 * A header or footer of the refresh layout: the served layout's component type under this
 * package's name.
 */
public interface RefreshComponent extends com.scwang.smart.refresh.layout.api.RefreshComponent {
}

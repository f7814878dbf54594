// Stand-in for the old Android Support Library class of this name, which SmartRefreshLayout 2.x
// (io.github.scwang90, published un-jetified) refers to; the support library is not served here.
// Only instanceof checks use it.
package android.support.v4.view;

public interface NestedScrollingChild {
}

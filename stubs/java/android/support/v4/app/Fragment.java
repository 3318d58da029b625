// Stand-in for the support library's Fragment (not on any reachable registry): the framework's Fragment does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}

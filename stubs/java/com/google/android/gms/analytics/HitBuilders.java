// Stand-in for Google Analytics' HitBuilders (Play services, not on any reachable registry).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hit", "screenview");
            return hit;
        }
    }
}

/*
 * Fetches the overview for the page-tab badge action only, and maps the returned badges onto
 * counts for the explore and message tabs.
 */
package com.zenvevel.commercial.overview;

import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.model.Badge;
import com.zenvevel.commercial.model.Overview;
import com.zenvevel.commercial.model.OverviewRequest;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class OverviewManager {

    private static final String MESSAGE_PAGE = "message";
    private static final String EXPLORE_PAGE = "explore";

    /**
     * Emits an empty array when the response or its badge list is null or empty. Otherwise it
     * emits a two-slot array holding the explore count, then the message count. A tab with no
     * badge gets 0, null badges are skipped, and if several badges share a page name the last one
     * wins. For example, badges explore=3 and message=5 give {3, 5}.
     */
    public static Single<int[]> loadPageBadgeCounts() {
        return CommercialApiUtils.fetchOverview(new String[]{OverviewRequest.pageTabAction}).map(new Function<Overview, int[]>() {
            @Override
            public int[] apply(Overview overview) throws Exception {
                int[] result;
                if (overview == null || overview.pageTabBadges == null || overview.pageTabBadges.size() == 0) {
                    result = new int[0];
                } else {
                    int messageCount = 0;
                    int exploreCount = 0;
                    for (Badge badge : overview.pageTabBadges) {
                        if (badge != null) {
                            if (EXPLORE_PAGE.equals(badge.pageName)) {
                                exploreCount = badge.adNum;
                            }
                            if (MESSAGE_PAGE.equals(badge.pageName)) {
                                messageCount = badge.adNum;
                            }
                        }
                    }
                    result = new int[2];
                    result[0] = exploreCount;
                    result[1] = messageCount;
                }
                return result;
            }
        });
    }
}

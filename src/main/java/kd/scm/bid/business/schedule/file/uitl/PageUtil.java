package kd.scm.bid.business.schedule.file.uitl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageUtil {

    /**
     * Splits the list, in order, into pages of at most pageSize, keyed 1, 2, 3 ... in that order.
     */
    public static Map<Integer, List<?>> listPage(List<?> list, int pageSize) {
        Map<Integer, List<?>> pages = new LinkedHashMap<>(16);
        for (int start = 0; start < list.size(); start += pageSize) {
            pages.put(pages.size() + 1, list.subList(start, Math.min(start + pageSize, list.size())));
        }
        return pages;
    }
}

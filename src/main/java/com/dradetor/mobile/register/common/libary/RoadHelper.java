/*
 * Expands one fixed table of city, district and postal number into two parallel string arrays when
 * constructed. A caller offers areaCityIndex as choices and reads the postal number at the same
 * position in postNOOfAreaCity.
 */
package com.dradetor.mobile.register.common.libary;

/**
 * Cities and districts offered for an address, with their postal numbers. Both arrays use the
 * same positions; an entry is "city district", with exactly one space.
 */
public class RoadHelper {
    /**
     * Each row is city, district, postal number, in that order; adding a row extends both arrays
     * with no other change.
     */
    private static final String[][] areaTable = {
            {"臺北市", "中正區", "100"}, {"臺北市", "大同區", "103"}, {"臺北市", "中山區", "104"},
            {"臺北市", "大安區", "106"}, {"臺北市", "信義區", "110"},
            {"新北市", "板橋區", "220"}, {"新北市", "三重區", "241"}, {"新北市", "新莊區", "242"},
            {"臺中市", "中區", "400"}, {"臺中市", "東區", "401"}, {"臺中市", "南區", "402"},
            {"臺中市", "西區", "403"}, {"臺中市", "北區", "404"}, {"臺中市", "北屯區", "406"},
            {"臺中市", "西屯區", "407"}, {"臺中市", "南屯區", "408"},
            {"臺南市", "中西區", "700"}, {"臺南市", "東區", "701"},
            {"高雄市", "新興區", "800"}, {"高雄市", "前金區", "801"}, {"高雄市", "苓雅區", "802"}
    };

    private final String[] areaCityIndex = new String[areaTable.length];
    private final String[] postNOOfAreaCity = new String[areaTable.length];

    public RoadHelper() {
        for (int i = 0; i < areaTable.length; i++) {
            // Example: the row {"臺北市", "中正區", "100"} gives "臺北市 中正區" at index 0 of the first array
            // and "100" at index 0 of the second.
            areaCityIndex[i] = areaTable[i][0] + " " + areaTable[i][1];
            postNOOfAreaCity[i] = areaTable[i][2];
        }
    }

    /**
     * Returns the array this object holds, so a caller that writes into it changes what later
     * callers see.
     */
    public String[] getAreaCityIndex() {
        return areaCityIndex;
    }

    public String[] getPostNOOfAreaCity() {
        return postNOOfAreaCity;
    }
}

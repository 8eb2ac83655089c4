/*
 * Holds a linked social account and converts it into an SnsAccount. The numeric platform code is
 * mapped to SnsPlatform through a static table, which also serves the reverse lookup.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.model.SnsAccount;

import java.util.HashMap;
import java.util.Map;

public class DtoSnsAccount {
    public int platform;
    public String uid;
    public String accessToken;
    public String nickname;
    public String avatar;
    public Integer gender;

    /**
     * Codes 1, 2 and 3 map to Weixin, QQ and Weibo; the table is filled once, when the class
     * loads.
     */
    private static Map<Integer, SnsPlatform> platformMap = new HashMap<>();

    static {
        platformMap.put(1, SnsPlatform.Weixin);
        platformMap.put(2, SnsPlatform.QQ);
        platformMap.put(3, SnsPlatform.Weibo);
    }

    public SnsAccount convert() {
        SnsAccount snsAccount = new SnsAccount();
        snsAccount.setPlatform(convertToSnsPlatform(platform));
        snsAccount.setUid(uid);
        snsAccount.setAccessToken(accessToken);
        snsAccount.setNickname(nickname);
        snsAccount.setAvatar(avatar);
        snsAccount.setGender(gender);
        return snsAccount;
    }

    public static SnsPlatform convertToSnsPlatform(int platform) {
        // Unmapped codes such as 0 or 4 become SnsPlatform.Unknown.
        return platformMap.containsKey(platform) ? platformMap.get(platform) : SnsPlatform.Unknown;
    }

    public static int convertFromSnsPlatform(SnsPlatform platform) {
        // A linear search over the three entries; a platform with no entry, such as Unknown,
        // returns 0.
        for (Map.Entry<Integer, SnsPlatform> entry : platformMap.entrySet()) {
            if (entry.getValue() == platform) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
